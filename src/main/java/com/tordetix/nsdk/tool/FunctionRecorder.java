/*
 * Keeps a record of SDK method names in a text file under the app's data directory, so that each
 * name is written only once. initRecordFile must run first to set the directory and create the
 * file. readRecords loads the file into a set, and saveRecord appends a name only when that set
 * lacks it. While disabled is true every method returns at once, and readRecords returns an empty
 * set.
 */
package com.tordetix.nsdk.tool;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.HashSet;
import java.util.Set;

public class FunctionRecorder {
    private static Boolean disabled = true; //为true时不记录方法调用
    /**
     * This stays null until initRecordFile runs, and until then the other methods only log.
     */
    private static String recordDir = null;
    private static String logTag = "NSDKFUNTION";
    private static String recordFileName = "nsdkmethods.txt";

    public static Set<String> readRecords() {
        // Returns an empty set when disabled, but null when the directory or file is missing or
        // reading fails, so callers must handle both.
        if (disabled) return new HashSet<>();
        try {
            if (recordDir != null) {
                File file = new File(recordDir + recordFileName);
                if (file.exists()) {
                    Set<String> funNames = new HashSet<String>();
                    String str = null;
                    InputStreamReader is = new InputStreamReader(new FileInputStream(file));
                    BufferedReader br = new BufferedReader(is);
                    while ((str = br.readLine()) != null) {
                        // Lines containing dataType are the payloads that saveRecord writes after
                        // combined names, so only names are loaded. Entries end in "\n\r", so
                        // readLine also yields an empty line after each one: "a\n\r" reads as "a"
                        // then "". The set therefore holds "" too.
                        if (str.contains("dataType")) continue;
                        funNames.add(str);
                    }
                    br.close();
                    Log.i(logTag, "funs size[" + funNames.size() + "] ");
                    for (String name : funNames) {
                        Log.i(logTag, "record funNames[" + name + "] ");
                    }
                    return funNames;
                } else {
                    Log.e(logTag, "please create[" + recordFileName + "] file first");
                }
            } else {
                Log.e(logTag, "please create[" + recordFileName + "] file first");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void initRecordFile(Context context) {
        if (disabled) return;
        if (recordDir == null) {
            // The directory is built from the package name only once, so a later call with another
            // context keeps it. context must not be null on the first call.
            recordDir = "/data/data/" + context.getPackageName() + "/";
        }
        try {
            File file = new File(recordDir + recordFileName);
            if (file.exists() == false) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void saveRecord(String context, String funName) {
        if (disabled) return;
        try {
            Set<String> records = readRecords();
            // The dataType is the first character after "dataType":". For example,
            // {"dataType":"2"} splits into { and 2"}, giving "2". That renames the call to
            // submitGameInfo|createrole when records is null or lacks createrole.
            if (funName.contains("submitGameInfo")) {
                String dataType = "";
                String[] dataArr = context.split("\"dataType\":\"");
                if (dataArr.length > 1) dataType = dataArr[1].substring(0, 1);
                if ("1".equals(dataType)) {
                    if (records == null || records.contains("entergame") == false) funName = "submitGameInfo|entergame";
                }
                if ("2".equals(dataType)) {
                    if (records == null || records.contains("createrole") == false) funName = "submitGameInfo|createrole";
                }
                if ("3".equals(dataType)) {
                    if (records == null || records.contains("revleup") == false) funName = "submitGameInfo|revleup";
                }
            }
            Log.i(logTag, "funName[" + funName + "] ");
            // A null records set skips this duplicate check.
            if (records != null && records.contains(funName)) {
                Log.i(logTag, "has record funName[" + funName + "] already");
                return;
            }
            if (recordDir != null) {
                File file = new File(recordDir + recordFileName);
                if (file.exists()) {
                    String writeStr = "";
                    // Only combined names, which contain "|", are followed by the caller's payload
                    // on its own line.
                    if (funName.contains("|")) {
                        writeStr = funName + "\n\r" + context + "\n\r";
                    } else {
                        writeStr = funName + "\n\r";
                    }
                    Log.i(logTag, "writeStr[" + writeStr + "] ");
                    // Mode "rwd" makes each write reach storage synchronously, and seeking to the
                    // file length makes the write an append. getBytes uses the platform default
                    // charset.
                    RandomAccessFile raf = new RandomAccessFile(file, "rwd");
                    raf.seek(file.length());
                    raf.write(writeStr.getBytes());
                    raf.close();
                } else {
                    Log.e(logTag, "please create[" + recordFileName + "] file first");
                }
            } else {
                Log.e(logTag, "please create[" + recordFileName + "] file first");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
