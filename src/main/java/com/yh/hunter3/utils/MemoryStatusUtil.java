/*
 * Reports free and total storage by running StatFs on the data directory and on external storage,
 * and formats byte counts as text. It also shows a toast when the SD card is not usable, and reads
 * RAM and process PSS figures through ActivityManager. getInstance hands out one shared instance,
 * whose ActivityManager and MemoryInfo are created on first use and reused after that. Storage
 * sizes are in bytes; the RAM and PSS figures are in MiB.
 */
package com.yh.hunter3.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import java.io.File;
import java.text.DecimalFormat;

public class MemoryStatusUtil {

	private static MemoryStatusUtil _instance = null;
	/**
	 * Returned by the external-storage size methods when storage is not mounted.
	 */
	final int ERROR = -1;
	private ActivityManager _mActivityManager;
        private android.app.ActivityManager.MemoryInfo _memInfo;
        private int[] _pids;   
        
	public MemoryStatusUtil() {}
	public static MemoryStatusUtil getInstance() {
		if (_instance == null) _instance = new MemoryStatusUtil();
		return _instance;
	}
	
	  /**
	   * Only MEDIA_MOUNTED counts, so storage mounted read-only is reported as unavailable.
	   */
	  public boolean externalMemoryAvailable() {
	        try {
			return android.os.Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED);
		} catch (Exception e) {
			LogUtil.LogDebug("Exception when execute externalMemoryAvailable function");
			return false;
		}
	}

	public String getExternalPath() {
		// Appending "" turns the File into its path string.
		return Environment.getExternalStorageDirectory() + "";
	}

	public String getInternalPath() {
		return Environment.getDataDirectory() + "";
	}
	
	/**
	 * 获取可用的内存大小
	 */
	public long getAvailableInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Block count times block size, done in long so large volumes do not overflow int.
		return availableBlocks * blockSize;
	}

	/**
	 * 获取全部内存大小
	 */
	public long getTotalInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());    
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize;
	}
	
	public long getAvailableExternalMemorySize() {
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return availableBlocks * blockSize;
		} else {
			return ERROR;
		}
	}

	/**
	 * nSize is in MiB, so 100 needs 104,857,600 bytes; the 1024L keeps the math in long. An
	 * unmounted card reports -1, which is below any need of 0 or more, so the answer is false.
	 */
	public boolean isExternalMemorySizeEnough(int nSize) {
		long needSize = nSize * 1024L * 1024L;
		long extSize = getAvailableExternalMemorySize();
		if (extSize >= needSize)
			return true;
		return false;
	}
	
	public boolean isInternalSizeEnough(int nSize) {
		long needSize = nSize * 1024L * 1024L;
		long internalSize = getAvailableInternalMemorySize();
		if (internalSize >= needSize)
		     return true;
		return false;
	}

	/**
	 * 获取手机外部总的存储空间
	 * 
	 * @return 以字节为单位的容量，不可用时为-1
	 */
	public long getTotalExternalMemorySize() {
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			return totalBlocks * blockSize;
		} 
		return ERROR;
	}

	/**
	 * Divides by 1024 with integer division, at most twice. For example 1,500,000,000 gives
	 * 1,464,843 KiB, then 1,430 MiB, then "1,430MiB". Values below 1024 get no suffix.
	 */
	public String formatSize(long size) {
		String suffix = null;

		if (size >= 1024) {
			suffix = "KiB";
			size /= 1024;
			if (size >= 1024) {
				suffix = "MiB";
				size /= 1024;
			}
		}

		StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

		// Puts a comma every three digits from the right: "1234567" becomes "1234,567", then
		// "1,234,567".
		int commaOffset = resultBuffer.length() - 3;
		while (commaOffset > 0) {
			resultBuffer.insert(commaOffset, ',');
			commaOffset -= 3;
		}

		if (suffix != null)
			resultBuffer.append(suffix);
		return resultBuffer.toString();
	}

	/**
	 * Switches to the larger unit at 0.8 of it. So 900 bytes shows as "0.88K" and 900,000 bytes as
	 * "0.86M"; 0 shows as "0Byte" and other small values end in "Bytes".
	 */
	public String formatFileSize(long fileSize) {
		DecimalFormat df = new DecimalFormat("#.##");
		String fileSizeString = "";
		if (fileSize >= 1024 * 1024 * 0.8) {
			double size = fileSize / 1024.0 / 1024.0;
			fileSizeString = df.format(size) + "M";
		} else if (fileSize >= 1024 * 0.8) {
			double size = fileSize / (1024.0);
			fileSizeString = df.format(size) + "K";
		} else if (fileSize == 0) {
			fileSizeString = df.format(fileSize) + "Byte";
		} else {
			fileSizeString = df.format(fileSize) + "Bytes";
		}
		return fileSizeString;
	}

    /**
     * 检查外存是否可用
     */
	public void checkSDcard(Activity act) {
		// Shows nothing when storage is mounted; every other state gets its own message.
		try {
			String state = Environment.getExternalStorageState();
			if(!Environment.MEDIA_MOUNTED.equals(state)){
				if(Environment.MEDIA_SHARED.equals(state)){
					Toast.makeText(act, "请关闭USB存储再进行游戏", Toast.LENGTH_LONG).show();
				}else if(Environment.MEDIA_REMOVED.equals(state)){
					Toast.makeText(act, "请检查SD卡是否已安装再进行游戏", Toast.LENGTH_LONG).show();
				}else if(Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)){
					Toast.makeText(act, "请检查SD卡是否可读写再进行游戏", Toast.LENGTH_LONG).show();
				}else if(Environment.MEDIA_UNMOUNTABLE.equals(state)){
					Toast.makeText(act, "请检查SD卡正常再进行游戏", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(act, "请检查SD卡是否正常可读写状态", Toast.LENGTH_LONG).show();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
 
	/**
	 * Returns available RAM in MiB using integer division, or 0 on failure. The first call's
	 * context supplies the ActivityManager that is kept afterwards.
	 */
	public int GetAvailMem(Context context)
	{
		int availMem = 0;
		try
		{
			if (_mActivityManager == null)
				_mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			if (_memInfo == null)
				_memInfo = new ActivityManager.MemoryInfo();
			_mActivityManager.getMemoryInfo(_memInfo); 
			availMem = (int) (_memInfo.availMem/1024/1024); 
		}catch (Exception e) {
			e.printStackTrace();
		}

		return availMem;
	}
        
        public int GetMaxMemory(Context context){
          int maxMem = 0;
		try
		{
			if (_mActivityManager == null)
				_mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			if (_memInfo == null)
				_memInfo = new ActivityManager.MemoryInfo();
			_mActivityManager.getMemoryInfo(_memInfo); 
			// totalMem is the device's total RAM, turned into MiB here.
			maxMem = (int) (_memInfo.totalMem/1024/1024); 
		}catch (Exception e) {
			e.printStackTrace();
		}

		return maxMem;
        }
        
        /**
         * getTotalPss is in KiB, so dividing by 1024 gives MiB; for example 153,600 KiB gives 150.
         * Any failure gives 0.
         */
        public int GetPss(Context context){
            int mem = 0;
            try
		{
			if (_mActivityManager == null){
				_mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
                                _pids = new int[] {android.os.Process.myPid()};
                        }    
			Debug.MemoryInfo[] memoryInfoArray = _mActivityManager.getProcessMemoryInfo(_pids);

                        if(memoryInfoArray.length > 0){
                            Debug.MemoryInfo memoryInfo = memoryInfoArray[0];
                            mem = (int) (memoryInfo.getTotalPss()/1024);
                        }
		}catch (Exception e) {
			e.printStackTrace();
		}
          return mem;
        }
}
