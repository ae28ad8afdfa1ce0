/*
 * Copies one file out of the APK assets into a directory on disk. copyFilesFromAssets trims
 * trailing separators from both paths, creates the target directory and opens the asset, then
 * hands the stream to readInputStream. readInputStream writes the file only if it does not exist
 * yet.
 */
package com.yh.hunter3.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileStorageHelper
{
	private static final String SEPARATOR = File.separator;

	/**
	 * 复制assets下的文件到指定路径
	 * 
	 * @param context
	 *            上下文
	 * @param assetsFilesPath
	 *            assets下的文件的路径
	 * @param destPath
	 *            复制到文件夹的路径
	 * @return 是否复制成功
	 */
	public static boolean copyFilesFromAssets(Context context, String assetsFilesPath, String destPath)
	{

		// An empty destination returns false before any I/O is done.
		if (TextUtils.isEmpty(destPath))
		{
			return false;
		}

		// Only one trailing separator is removed, so "/data/x/" becomes "/data/x" before the file
		// name is appended.
		if (destPath.endsWith(SEPARATOR))
		{
			destPath = destPath.substring(0, destPath.length() - 1);
		}

		// An empty or separator-only asset path becomes "", which names the assets root.
		if (TextUtils.isEmpty(assetsFilesPath) || (SEPARATOR.equals(assetsFilesPath)))
		{
			assetsFilesPath = "";
		}
		else if (assetsFilesPath.endsWith(SEPARATOR))
		{
			assetsFilesPath = assetsFilesPath.substring(0, assetsFilesPath.length() - 1);
		}

		AssetManager am = context.getAssets();
		boolean state = false;
		InputStream is = null;
		try
		{
			File destPathFile = new File(destPath);
			if (!destPathFile.exists())
			{
				// If this fails, the FileOutputStream in readInputStream throws an IOException,
				// and that method catches it and returns false.
				destPathFile.mkdirs();
			}

			is = am.open(assetsFilesPath);

			String fileName = assetsFilesPath;
			if (assetsFilesPath.contains(SEPARATOR))
			{
				fileName = assetsFilesPath.substring(assetsFilesPath.lastIndexOf(SEPARATOR));
			}
			state = readInputStream(destPath + SEPARATOR + fileName, is);
			is.close();
		}

		catch (IOException e)
		{
			e.printStackTrace();
		}

		return state;
	}

	/**
	 * Copies the stream to storePath in 8 KiB chunks. If the file already exists, the call counts
	 * as a success and the stream is neither read nor closed, so existing copies are never
	 * overwritten.
	 */
	public static boolean readInputStream(String storePath, InputStream is)
	{

		boolean state = false;

		File file = new File(storePath);
		if (!file.exists())
		{
			// 定义存储空间
			try (FileOutputStream fos = new FileOutputStream(file))
			{
				byte[] byt = new byte[8192];
				int len = 0;
				while ((len = is.read(byt)) != -1)
				{
					fos.write(byt, 0, len);
				}

				// 关闭资源
				fos.flush();
				fos.close();
				is.close();

				// Set only after the whole stream has been written and flushed.
				state = true;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				// a partial copy is removed, so that a later call copies again
				file.delete();
			}
		}
		else
		{
			state = true;
		}

		return state;

	}

}
