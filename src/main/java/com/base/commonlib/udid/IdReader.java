/*
 * Loads a stored identity record (IdEnv) from disk, trying the shared external path before the
 * app-local one. Each attempt resolves its path via IdPaths, reads the whole file and hands the
 * bytes to IdDecoder. Any failure yields null, so the caller falls through to the next source.
 */
package com.base.commonlib.udid;

import android.content.Context;
import android.util.Log;

import com.base.commonlib.device.DeviceHelper;
import com.base.commonlib.device.DeviceUtil;
import com.base.commonlib.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class IdReader
{
  private static final String TAG = "udid.reader";

  public static IdEnv read(String localParent, String externalParent, Context context)
  {
    IdEnv localEnv = null;
    try
    {
      // Throwables from either read are swallowed, so a failing external read still falls back to
      // the local path; the result is null when both fail.
      localEnv = readCommon(externalParent, context);
    }
    catch (Throwable e) {}

    if (localEnv != null) {
      return localEnv;
    }

    try
    {
      localEnv = readLocal(localParent, context);
    }
    catch (Throwable e) {}

    return localEnv;
  }

  public static IdEnv readCommon(String externalParent, Context context)
  {
    IdEnv commonEnv = null;
    // The external copy is read only with privacy consent and the storage permission granted;
    // otherwise null is returned without touching the file.
    if (DeviceUtil.getInstance(context).getAgreePrivacyPolicy() &&DeviceHelper.checkHasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE" )) {
      Log.d("", "Read public env from common path ");
      String commonPath = IdPaths.getExternalCommonPath(externalParent);
      if (commonPath != null) {
        commonEnv = doReadPublic(commonPath);
        if (commonEnv != null)
          Log.d("", "Read public env from common path: " + commonPath);
      }
    }
    else {
      Log.d("", "No permission to read public env from common path");
    }

    return commonEnv;
  }
//本地读取
  public static IdEnv readLocal(String localParent, Context context)
  {
    IdEnv localEnv = null;
    // No consent or permission check is made here, unlike readCommon.
    String localCommonPath = IdPaths.getLocalCommonPath(localParent, context);
    if (localCommonPath != null) {
      localEnv = doReadPublic(localCommonPath);
      if (localEnv != null) {
        Logger.v("Read public env from common path " + localCommonPath);
      }
    }

    return localEnv;
  }

  private static IdEnv doReadPublic(String path)
  {
    return doRead(path);
  }

  private static IdEnv doRead(String path)
  {
    IdEnv ienv = null;
    InputStream fis = null;
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    try {
      File file = new File(path);
      fis = new FileInputStream(file);
      byte[] dataBytes = toByteArray(fis, outputStream);
      // Any error, from a missing file to a decode failure, is logged and turns into a null
      // result.
      ienv = IdDecoder.parseDataBytes(dataBytes);
      return ienv;
    }
    catch (Throwable e) {
      Logger.e(TAG, "Error read from path " + path + " with " + e.getMessage());
    }
    finally {
      // toByteArray already closed both streams on success; closing again here covers the failure
      // case and is harmless for these stream types.
      try {
        if (fis != null)
        {
          fis.close();
        }
        outputStream.close();
      }
      catch (Throwable e) {
      }
    }

    return null;
  }

  private static byte[] toByteArray(InputStream input, ByteArrayOutputStream output)
    throws Exception
  {
    // Reads in 4096-byte chunks until end of stream; toByteArray still works after close because
    // closing a ByteArrayOutputStream has no effect.
    byte[] data = new byte[4096];
    int n;
    while (-1 != (n = input.read(data)))
    {
      output.write(data, 0, n);
    }
    input.close();
    output.close();
    return output.toByteArray();
  }
}
