package com.unity3d.yhpackagedownload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class YHPackageUtil {



    /**
     * A null context counts as Wi-Fi, so Wi-Fi waits pass. A missing ConnectivityManager or no
     * active network counts as not Wi-Fi.
     */
    public static boolean isWifi(Context mContext) {
        // Check if the context is null
        if (mContext == null) {
            // If the context is null, return true
            return true;
        }

        // Get the connectivity manager
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check if the connectivity manager is not null
        if (connectivityManager != null) {
            // Get the active network information
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

            // Check if the active network information is not null and the type is Wi-Fi
            return activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
        }
        // If the connectivity manager is null, return false
        return false;
    }


    /**
     * Free bytes on external storage, or -1 if it is not mounted. For example, 25,600 free blocks
     * of 4,096 bytes give 104,857,600.
     */
    public static long getAvailableExternalMemorySize() {
        // Check if the external memory is available
        if (externalMemoryAvailable()) {
            // Get the external storage directory
            File path = Environment.getExternalStorageDirectory();
            // Create a new StatFs object with the path of the external storage directory
            StatFs stat = new StatFs(path.getPath());
            // Get the block size of the external memory
            long blockSize = stat.getBlockSize();
            // Get the available blocks of the external memory
            long availableBlocks = stat.getAvailableBlocks();
            // Calculate the available external memory size by multiplying the block size by the available blocks
            return availableBlocks * blockSize;
        } else {
            // If the external memory is not available, return -1
            return -1;
        }
    }


    /**
     * size is in megabytes, and -1 (storage not mounted) counts as enough.
     */
    public static boolean isExternalMemorySizeEnough(int size) {
        // Get the available external memory size
        long remainSize = getAvailableExternalMemorySize();
        // Check if the remaining size is -1 or if the remaining size is greater than or equal to the specified size
        return remainSize == -1 || remainSize >= size * 1024L * 1024;
    }


    
    // Function to check if external memory is available
    public static boolean externalMemoryAvailable() {
        // Any exception while reading the storage state counts as not mounted.
        boolean mounted = false; // Initialize a boolean variable to false
        try {
            mounted = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED); // Check if external storage is mounted
        } catch (Exception e) {
            mounted = false; // If an error occurs, set mounted to false
        }
        return mounted; // Return the boolean variable
    }
    


    // This function takes in a string as a parameter and returns the MD5 hash of the contents of the file located at the path specified by the parameter
    public static String getMD5(String path) throws Exception {
        // Open an InputStream for the file located at the path specified by the parameter
        try (FileInputStream inputStream = new FileInputStream(path)) {
            // Create a MessageDigest object and initialize it with the "MD5" algorithm
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Create a byte array to store the contents of the file
            byte[] buffer = new byte[8192];
            // Create an integer to store the number of bytes read from the InputStream
            int len;
            // Read the contents of the file into the byte array until the end of the file is reached
            while ((len = inputStream.read(buffer)) != -1) {
                // Update the MessageDigest object with the contents of the byte array
                digest.update(buffer, 0, len);
            }
            // Create a byte array to store the MD5 hash of the contents of the file
            byte[] md5sum = digest.digest();

            // Create a StringBuilder object to store the MD5 hash as a string
            StringBuilder builder = new StringBuilder();
            // Loop through each byte of the MD5 hash and append it to the StringBuilder object
            for (byte b : md5sum) {
                // Two lowercase hex digits per byte, giving 32 characters in all; for example, the
                // byte 0x0a gives "0a". Callers compare ignoring case.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        }
    }


    /**
     * Accepts null and files with no parent. The mkdirs result is ignored, and nothing happens if
     * the directory already exists.
     */
    public static void parentMakedirs(File file)
    {
        if(file!=null&&file.getParentFile()!=null)
        {
            file.getParentFile().mkdirs();
        }
    }



}
