/*
 * Estimates the byte size of values. getObjectSize writes the object with Java serialization into
 * memory and counts the bytes; getBitmapSize counts the bytes of a PNG encoding. A null object
 * counts as 1 and a null bitmap as 0.
 */
package plugin;

import android.graphics.Bitmap;

import com.base.autopathbase.ChangeQuickRedirect;
import com.gsc.cobbler.patch.PatchProxy;
import com.gsc.cobbler.patch.PatchProxyResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class SizeCalculator {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static long getObjectSize(Object object) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{object}, null, changeQuickRedirect, true, 1156, new Class[]{Object.class}, Long.TYPE);
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        if (object == null) {
            return 1;
        }
        // Starts at 1, so an IOException during serialization, such as a non-serializable object,
        // still reports 1.
        long size = 1;
        ObjectOutputStream objectOutputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(object);
            objectOutputStream.flush();
            // The count includes the serialization stream header and class descriptors, not just
            // field data.
            size = byteArrayOutputStream.size();
        } catch (IOException e) {
            try {
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
            } catch (IOException closeException) {
            }
            return size;
        } catch (Throwable th) {
            try {
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
            } catch (IOException closeException) {
            }
            throw th;
        }
        try {
            byteArrayOutputStream.close();
            objectOutputStream.close();
        } catch (IOException e) {
        }
        return size;
    }

    public static long getBitmapSize(Bitmap bitmap) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bitmap}, null, changeQuickRedirect, true, 1157, new Class[]{Bitmap.class}, Long.TYPE);
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        if (bitmap == null) {
            return 0;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value. The result is the compressed size, not
        // the bitmap's size in memory.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        long size = byteArrayOutputStream.size();
        try {
            byteArrayOutputStream.close();
        } catch (IOException e) {
        }
        return size;
    }
}
