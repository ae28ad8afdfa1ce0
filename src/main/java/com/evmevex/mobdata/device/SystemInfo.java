/*
 * Reports device hardware figures read from /proc, /sys, ActivityManager, StatFs and Build. Memory
 * and storage come back in megabytes. Read failures are caught and leave a default: 0 for total
 * memory, null for the CPU model and 1 for the core count.
 */
package com.evmevex.mobdata.device;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class SystemInfo {

    /**
     * 获取手机总内存空间大小
     */
    public static long getTotalMemory(Context context) {
        long size = 0;
        String path = "/proc/meminfo";
        try {
            FileReader fr = new FileReader(path);
            BufferedReader br = new BufferedReader(fr, 8192);
            String szMeminfo = br.readLine();
            // A line such as "MemTotal:  3809876 kB" splits into "MemTotal:", "3809876" and "kB",
            // so fields[1] holds the size in kB.
            String[] fields = szMeminfo.split("\\s+");
            for (String str : fields) {
                Log.i(szMeminfo, str + "\t");
            }
            // 取内存大小
            size = Integer.valueOf(fields[1]).intValue();
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The value is in kB, so one division gives MB, for example 3809876 / 1024 = 3720.
        return size / 1024;
    }

    /**
     * 获得CPU型号
     */
    public static String getCpuModel() {
        String model = null;
        String path = "/proc/cpuinfo";
        try {
            FileReader fr = new FileReader(path);
            BufferedReader br = new BufferedReader(fr);
            String cpuInfoLine = br.readLine();
            br.close();
            // The limit of 2 keeps any later colons inside the value, and only the first line of
            // cpuinfo is read.
            String[] cpuInfos = cpuInfoLine.split(":\\s+", 2);
            return cpuInfos[1];
        } catch (IOException e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * 获得CPU核数
     */
    public static int getCpuCount() {
        int cpuCount = 1;
        try {
            // Counts the entries that CpuDirFilter accepts; any exception, such as listFiles
            // returning null, keeps the default of 1.
            cpuCount = new File("/sys/devices/system/cpu/")
                    .listFiles(new CpuDirFilter()).length;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cpuCount;
    }

    public static long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(outInfo);
        // availMem is in bytes, so two divisions give MB.
        return outInfo.availMem / 1024 / 1024;
    }

    public static long getTotalStorage() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        // The block figures are held in long variables, so the product is computed in long, for
        // example 4096 × 1000000 = 4096000000 bytes, which gives 3906 MB.
        long blockSize = stat.getBlockSize();
        long blockCount = stat.getBlockCount();
        return blockSize * blockCount / 1024 / 1024;
    }

    public static long getAvailableStorage() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return blockSize * availableBlocks / 1024 / 1024;
    }

    public static String[] getCpuAbis() {
        // Index 0 holds the primary ABI and index 1 the secondary.
        String[] ABIS = new String[2];
        //noinspection deprecation
        ABIS[0] = Build.CPU_ABI;
        ABIS[1] = Build.CPU_ABI2;
        return ABIS;
    }

}
