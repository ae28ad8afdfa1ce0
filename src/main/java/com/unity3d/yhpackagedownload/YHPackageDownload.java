package com.unity3d.yhpackagedownload;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.OkHttpClient;

/**
 * Static download manager for one package: one instance of state per process. Callbacks arrive
 * through runOnUiThread, but unityLoadFileNameList is the only list guarded by listLock.
 */
public class YHPackageDownload {
    /**
     * Items whose download is in flight. The size of this list is what is compared against
     * max_download_task.
     */
    private static final ArrayList<YHPackageOkHttpDownloadItem> allTaskList = new ArrayList<>();
    /**
     * Failed items waiting for a retry. They are taken only once normalFileNameList is empty.
     */
    private static final ArrayList<YHPackageOkHttpDownloadItem> failTaskList = new ArrayList<>();
    /**
     * Names still to be fetched. Entries leave when a task starts for them or when the file is
     * found to be present already.
     */
    private static final ArrayList<String> normalFileNameList = new ArrayList<>();
    private static final HashMap<String, String> normalFileNameMd5List = new HashMap<>();
    /**
     * Index 0 is the first URL set and is the primary; later entries are used only on retries.
     */
    private static final ArrayList<String> serverUrlList = new ArrayList<>(); 
    private static String _serverUrl;
    private static String _resDir;
    private static Activity _context;
    private static int max_download_task = 2; 
    /**
     * Kept as float so that progress() divides without integer truncation.
     */
    private static float _currentCount = 0;
    private static float _totalCount = 0;
    /**
     * While false, loadNextTask starts nothing; setUnityTasksAllOver or loss of focus sets it back
     * to true.
     */
    private static boolean _isLoading = true; 
    private static boolean _isWifiDownload = true; 
    /**
     * The success and failure counters reset each other, so each one counts a consecutive run.
     */
    private static int _successCount = 0; 
    private static int _failCount = 0; 
    private static boolean _isWifiNow = true; 
    private static boolean _isThreadRunning = true; 
    /**
     * Set by loadNextTask when Wi-Fi is missing and cleared by the timer thread when Wi-Fi
     * returns.
     */
    private static boolean _waitWifi = false; 
    private static boolean _isSizeEnough = true; 
    /**
     * Never reset in this class, so once the tip has been shown, every timer tick with enough
     * space calls continueToNextTask.
     */
    private static boolean _isNotEnoughSizeTipsShowAlready = false; 
    /**
     * In megabytes: isExternalMemorySizeEnough turns 100 into 104,857,600 bytes.
     */
    private static final int MIN_MEMORY_SIZE = 100; 
    /**
     * Stays 1 until setServerURL is called.
     */
    private static int serverUrlListCount = 1; 
    private static OkHttpClient _client; 
    private static final Object listLock = new Object(); 
    private static boolean _checkMd5 = true; 
    /**
     * Bytes of files already complete, whether found at init or finished here. getDownSize adds
     * the in-flight items to this.
     */
    private static long _existFileSize = 0; 
    private static double _currentDownloadTotalSize = 0; 
    private static double _lastDownloadTotalSize = 0; 
    private static boolean _pause = false; 
    private static boolean _isBeginTask = false; 
    /**
     * Names that Unity reports it has loaded itself. loadNextTask removes them from the pending
     * list under listLock.
     */
    private static final ArrayList<String> unityLoadFileNameList = new ArrayList<>();

    private static void LogInfo(String msg) { // Method to log info with a specific tag
        Log.d("hunter3", msg);
    }

    /**
     * addTask must be called for every file before init, because _totalCount is fixed here.
     * _context is assigned before UpdateWifi because the Wi-Fi check reads it.
     */
    public static void init(String resDir, Activity context, boolean isDiffApk) { // Initialization method
        _resDir = resDir;
        _context = context;

        // Create a new OkHttpClient instance
        _client = new OkHttpClient();
        // For example, 50 addTask calls give a _totalCount of 50. Names added after this point are
        // downloaded but are not counted in progress.
        _totalCount = normalFileNameList.size();

        UpdateWifi(); // Update Wi-Fi status

        // The diff path verifies existing files by MD5; the same-APK path accepts any file that
        // exists.
        if (isDiffApk) { // Check for APK resource difference
            checkDiffApkRes();
        } else { // Check for APK resource same
            checkSameApkRes();
        }
    }

    // Check different APK resources
    private static void checkDiffApkRes() {
        // Start a new thread to check the APK resources
        new Thread(() -> {
            // Loop through the list of resource files
            for (int i = normalFileNameList.size() - 1; i >= 0; i--) {
                // Get the current resource file name
                String fileName = normalFileNameList.get(i);
                // Get the current local file path
                String fileUrl = _resDir + fileName;
                // Create a new File object for the current resource file
                File file = new File(fileUrl);
                // Check if the current resource file exists
                if (file.exists()) {
                    // The scan runs backwards because removeExistFile removes by index. If hashing
                    // throws, the file is kept in the list and downloaded again.
                    try {
                        // Get the MD5 sign of the current resource file
                        String fileSign = YHPackageUtil.getMD5(fileUrl);
                        // Get the MD5 sign of the current resource file from the list
                        String fileSignOld = normalFileNameMd5List.get(fileName);
                        // Check if the MD5 sign exists
                        if (fileSignOld != null) {
                            // Remove any carriage returns from the MD5 sign
                            fileSignOld = fileSignOld.replace("\r", "");
                        }
                        // Check if the MD5 sign matches
                        if (fileSign.equalsIgnoreCase(fileSignOld)) {
                            // If the MD5 sign matches, remove the file from the list
                            removeExistFile(i);
                        } else {
                            // If the MD5 sign does not match, delete the file
                            file.delete();
                            // Create the parent directory for the file if it does not exist
                            YHPackageUtil.parentMakedirs(file);
                        }
                    } catch (Exception e) {
                        // Create the parent directory for the file if it does not exist
                        YHPackageUtil.parentMakedirs(file);
                    }
                } else {
                    // Create the parent directory for the file if it does not exist
                    YHPackageUtil.parentMakedirs(file);
                }
            }

            // Log the number of files that need to be downloaded
            LogInfo("Jim init begin need to download---------------" + normalFileNameList.size());
            // Run on the UI thread
            _context.runOnUiThread(() -> {
                // Send a message to Unity to indicate that initialization is complete
                UnityPlayer.UnitySendMessage("YHPackage", "InitOverMsg_FromUnity_Handler", "" + (int) (_totalCount - _currentCount));
                // Check if Wi-Fi is connected
                if (_isWifiNow) {
                    // If Wi-Fi is connected, start the download task
                    beginTask();
                }
            });
        }).start();
    }




    // Check the same APK resources 
    private static void checkSameApkRes() {
        // Start a new thread to check which resource files already exist
        new Thread(() -> {
            // Loop through the list of resource file names
            for (int i = normalFileNameList.size() - 1; i >= 0; i--) {
                // Get the current resource file name
                String fileName = normalFileNameList.get(i);
                // Construct the full local path for the current resource file
                String fileUrl = _resDir + fileName;
                // Create a new File object for the current resource file
                File file = new File(fileUrl);
                // Check if the file exists
                if (file.exists()) {
                    // If the file exists, remove it from the list
                    removeExistFile(i);
                } else {
                    // If the file does not exist, create the parent directories
                    YHPackageUtil.parentMakedirs(file);
                }
            }

            // Log the number of files that need to be downloaded
            LogInfo("Jim init begin need to download---------------" + normalFileNameList.size());
            // Post a message to the UI thread to indicate that initialization is complete
            _context.runOnUiThread(() -> {
                // Send a message to Unity indicating that initialization is complete
                UnityPlayer.UnitySendMessage("YHPackage", "InitOverMsg_FromUnity_Handler", "" + (int) (_totalCount - _currentCount));
                // Check if Wi-Fi is connected
                if (_isWifiNow) {
                    // If Wi-Fi is connected, begin the task
                    beginTask();
                }
            });
        }).start();
    }

    // Callback method when loading is complete
    public static void loadOverCallbackHandler(YHPackageOkHttpDownloadItem item) {
        // Check if the context is not null
        if (_context != null) {

            // If the item was successfully loaded
            if (item.isSuccess) {
                // Increment the success count
                _successCount++;

                // Reset the failure count
                _failCount = 0;
            } else {
                // Reset the success count
                _successCount = 0;

                // Increment the failure count
                _failCount++;
            }

            // Handle the finished task and load the next one
            singleTaskOverHandler(item);
        }
    }

    // Method to set the server URL
    public static void setServerURL(String url) {
        // Only the first URL becomes _serverUrl, so the order of calls decides the primary server.
        if(_serverUrl==null)
            _serverUrl = url;
        // Add the provided URL to the list of server URLs
        serverUrlList.add(url);

        // Update the count of server URLs
        serverUrlListCount = serverUrlList.size();
    }


    // Method to get the new URL based on the index
    public static String GetNewUrl(int index) {
        // Check if the index is within the range of serverUrlList
        if (index >= 0 && index < serverUrlList.size()) {
            // Reached by indices from loadAgain, which wraps them at serverUrlListCount.
            return serverUrlList.get(index);
        } else {
            // Falls back to the primary URL. If setServerURL was never called, this throws
            // IndexOutOfBoundsException.
            return serverUrlList.get(0);
        }
    }


    // Method to set the maximum number of concurrent downloads
    public static void setMaxLoadCount(int count) {
        // Not validated. A value below 1 means no slot is ever free, so no new download starts.
        max_download_task = count;
    }

    // Method to add a new task
    public static void addTask(String fileName, String fileSign) {
        // A null name is ignored. A repeated name appears twice in the list but keeps only its
        // latest sign.
        if (fileName != null) {
            normalFileNameList.add(fileName);
            normalFileNameMd5List.put(fileName, fileSign);
        }
    }

    // Check if the current network is WiFi
    public static boolean isWifi() {
        // Use YHPackageUtil to check if the current network is WiFi
        return YHPackageUtil.isWifi(_context);
    }

    // Set a single Unity task begin
    public static void setSingleUnityTaskBegin(boolean isWifiLoading) {
        // Set the _isLoading flag to the provided value
        _isLoading = isWifiLoading;
    }

    // Set a single Unity task over
    public static void setSingleUnityTaskOver(String fileName) {
        // Synchronize on the listLock object to ensure thread safety
        synchronized (listLock) {
            // Add the provided file name to the unityLoadFileNameList
            unityLoadFileNameList.add(fileName);
        }
    }



    // Method to set all Unity tasks over
    public static void setUnityTasksAllOver() {
        // Set the _isLoading flag to true
        _isLoading = true;
        // Call the continueToNextTask method to start the next task
        continueToNextTask();
    }

    // Method to show the not enough size tips
    private static void showNotEnoughSizeTips() {
        // Check if the not enough size tips has already been shown
        if (_isNotEnoughSizeTipsShowAlready) {
            // If it has already been shown, return immediately
            return;
        }
        // Set the flag to indicate that the tips has been shown
        _isNotEnoughSizeTipsShowAlready = true;
        // Send a message to Unity to show the not enough size tips
        UnityPlayer.UnitySendMessage("YHPackage", "ShowNotEnoughSizeMsg_FromUnity_Handler", MIN_MEMORY_SIZE + "");
    }


    // Method to continue to the next task
    private static void continueToNextTask() {
        // Fill the free download slots
        for (int i = allTaskList.size(); i < max_download_task; i++) {
            // Load the next task
            loadTask();
        }
    }

    // Method to handle application focus events
    public static void onApplicationFocus(boolean hasFocus) {
        // If the application is not focused and the loading state is false
        if (!hasFocus && !_isLoading) {
            // Set all Unity tasks to over
            setUnityTasksAllOver();
        }
    }

    // Method to set the check MD5 sign flag
    public static void setCheckMd5Sign(boolean check) {
        // Each item copies this flag when it is created, so a change affects only tasks started
        // afterwards.
        _checkMd5 = check;
    }

    // Method to get the download size
    public static long getDownSize() {
        // Total bytes = files already complete plus bytes received so far by active items.
        long size = _existFileSize;
        try {
            // Loop through the list of download tasks and add each file size to the total
            int itemCount = allTaskList.size();
            // The size is read again on each pass so that a shrinking list does not cause an index
            // error; the catch handles anything else.
            for (int i = 0; i < itemCount; i++) {
                if (i < allTaskList.size()) {
                    size += allTaskList.get(i).size;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    // Method to set the download size
    public static void setDownSize(int len) {
        // Add the provided length to the current download total size
        _currentDownloadTotalSize += len;
    }

    // Method to get the download size per second
    public static double getDownSizePerSecond() {
        // Calculate the difference between the current download total size and the last download total size
        double size = _currentDownloadTotalSize - _lastDownloadTotalSize;

        // Update the last download total size
        _lastDownloadTotalSize = _currentDownloadTotalSize;

        // Return the calculated size per second
        return size;
    }

    // Method to update Wi-Fi status
    private static void UpdateWifi() {
        // Check if the current network is WiFi
        _isWifiNow = YHPackageUtil.isWifi(_context);
    }



    // Begin the download process
    // This method is used to initiate the download process
    // @param isWifiDownload - a boolean indicating whether to download the files on a wireless network
    public static void begin(boolean isWifiDownload) {
        // Store the boolean value indicating whether to download the files on a wireless network
        _isWifiDownload = isWifiDownload;

        // Check if the download process has already started
        if (!_isBeginTask) {
            // If not, update the wireless network status
            UpdateWifi();
            // Check if the download should be done on a wireless network and it is not on a wireless network
            if (_isWifiDownload && !_isWifiNow) {
                // If the download should be done on a wireless network but it is not, wait for the wireless network to become available
                waitWifiToContinue();
                // _isBeginTask is still false here, so the beginTask posted later by
                // waitWifiToContinue can proceed.
                return;
            }
            // Otherwise, begin the task
            beginTask();
        }
    }

    // Method to begin the task
    private static void beginTask() {
        // Check if the task has already started
        if (_isBeginTask) {
            // If the task has already started, return without doing anything
            return;
        }
        // Mark the task as started
        _isBeginTask = true;

        // Check if there is nothing to download or everything is already loaded
        if (_totalCount <= 0 || (_currentCount >= _totalCount)) {
            // If there are no items to be downloaded, perform the actions after all loading is complete
            allLoadOverHandler();
            // allLoadOverHandler calls clean, which nulls _context, so nothing may use it after
            // this point.
            return;
        }

        // Check if the external memory is sufficient
        _isSizeEnough = YHPackageUtil.isExternalMemorySizeEnough(MIN_MEMORY_SIZE);
        // If the external memory is not sufficient, show a tips and return
        if (!_isSizeEnough) {
            showNotEnoughSizeTips();
            // _isBeginTask stays true, so a later beginTask call returns at once. The timer
            // reads the free space again and calls continueToNextTask once it is back.
            checkWifiOnTimer();
            return;
        }

        // Load the next task for each of the maximum number of download tasks
        for (int i = 0; i < max_download_task && !normalFileNameList.isEmpty(); i++) {
            // Fills up to max_download_task slots, capped by the files left. For example, a limit
            // of 2 with 1 file starts one task.
            loadNextTask();
        }

        // If the download should be done on a wireless network, check the wireless network status periodically
        if (_isWifiDownload) {
            // The timer keeps running until clean sets _isThreadRunning to false.
            checkWifiOnTimer();
        }
    }


    // Check WiFi on a timer
    private static void checkWifiOnTimer() {
        // Start a new thread
        new Thread(() -> {
            // Polls every 10 seconds. It is the only path that resumes loading after space or
            // Wi-Fi returns.
            while (_isThreadRunning) {
                try {
                    // Sleep for 10 seconds
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    // An interrupt is only logged; the loop goes on.
                    e.printStackTrace();
                }
                // Read once: clean may drop the context on the UI thread during this pass.
                Activity context = _context;
                if (!_isThreadRunning || context == null) {
                    break;
                }
                // Update WiFi status
                UpdateWifi();
                // Check if the external memory is enough
                _isSizeEnough = YHPackageUtil.isExternalMemorySizeEnough(MIN_MEMORY_SIZE);
                // If the external memory is not enough and the tips has not been shown already
                if (!_isSizeEnough && !_isNotEnoughSizeTipsShowAlready) {
                    // Show the tips on the UI thread
                    context.runOnUiThread(() -> {
                        // Show the tips
                        showNotEnoughSizeTips();
                    });
                } else if (_isSizeEnough && _isNotEnoughSizeTipsShowAlready) {
                    // Continue to the next task on the UI thread
                    context.runOnUiThread(() -> {
                        // Continue to the next task
                        continueToNextTask();
                    });
                }
                // If WiFi is connected and waiting for WiFi
                if (_isWifiNow && _waitWifi) {
                    // Set waiting for WiFi to false
                    _waitWifi = false;
                    // Continue to the next task on the UI thread
                    context.runOnUiThread(() -> {
                        // Continue to the next task
                        continueToNextTask();
                    });
                }
            }
        }).start();
    }



    // Method to wait for WiFi to be connected
    private static void waitWifiToContinue() {
        // Start a new thread
        new Thread(() -> {
            // Has no exit except Wi-Fi becoming available. It stops after posting a single
            // beginTask.
            while (true) {
                // Sleep for 10 seconds
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Update WiFi status
                UpdateWifi();
                // If WiFi is connected
                if (_isWifiNow) {
                    // Begin the task
                    _context.runOnUiThread(() -> beginTask());
                    // Exit the loop
                    break;
                }
            }
        }).start();
    }


    // Method to handle a single task over event
    private static void singleTaskOverHandler(YHPackageOkHttpDownloadItem item) {
        // Check if the item is not null
        if (item != null) {
            // Remove the item from the all task list
            allTaskList.remove(item);

            // Check if the item is successful
            if (item.isSuccess) {
                // Dispose of the item
                item.dispose();
                // Count the download file
                countDownloadFile(item);
            } else {
                // Reset the item's information
                item.resetInfo();
                // Add the item to the fail task list
                failTaskList.add(item);
            }
        }

        // Back off longer the more consecutive failures there are
        // Check if the _failCount is greater than 20
        if (_failCount > 20) {
            // Check if the _failCount is greater than 200
            if (_failCount > 200) {
                // Delay the task for 100 seconds
                delayToloadTask(100);
            } else if (_failCount > 100) {
                // Delay the task for 70 seconds
                delayToloadTask(70);
            } else if (_failCount > 70) {
                // Delay the task for 50 seconds
                delayToloadTask(50);
            } else if (_failCount > 40) {
                // Delay the task for 30 seconds
                delayToloadTask(30);
            } else {
                // Delay the task for 15 seconds
                delayToloadTask(15);
            }
        } else {
            // Load the task without delay
            loadTask();
        }
    }


    // Method to delay the execution of a task
    private static void delayToloadTask(long second) {
        // Create a new handler
        new Handler().postDelayed(() -> {
            // Load the task
            loadTask();
        }, second * 1000);
    }

    // Method to load a task
    private static void loadTask() {
        // Check if the number of tasks is less than the maximum allowed
        if (allTaskList.size() < max_download_task) {
            // If the number of tasks is less than the maximum allowed, 
            // call the method to load the next task
            loadNextTask();
        }
    }

    // Method to calculate the progress of a task
    public static float progress() {
        // Check if the total count is 0
        if (_totalCount == 0) {
            // If the total count is 0, return 1 as the progress
            return 1;
        } else {
            // Otherwise, calculate the progress by dividing the current count by the total count
            return _currentCount / _totalCount;
        }
    }

    // Method to load the next task
    private static void loadNextTask() {
        // Check if loading is allowed
        if (!_isLoading) {
            // If not, return immediately
            return;
        }

        // Check if Wi-Fi is required but not connected
        if (_isWifiDownload && !_isWifiNow) {
            // If so, set the flag to indicate waiting for Wi-Fi and return immediately
            _waitWifi = true;
            // The timer thread sees this flag and refills the slots once Wi-Fi is back.
            return;
        }

        // Check if the loading is paused
        if (_pause) {
            // If paused, return immediately
            return;
        }

        // Check if the size is enough for the download
        if (!_isSizeEnough) {
            // If not enough size, return immediately
            return;
        }

        // Declare a variable to hold the number of files to be downloaded
        int fileCount;

        // Synchronize the listLock to ensure thread safety
        synchronized (listLock) {
            // Get the size of the unityLoadFileNameList
            int unityLoadCount = unityLoadFileNameList.size();
            // Check if the size is greater than 0
            if (unityLoadCount > 0) {
                // Iterate over the unityLoadFileNameList
                for (int i = 0; i < unityLoadCount; i++) {
                    // Get the filename at the current index
                    String filename = unityLoadFileNameList.get(i);
                    // Get the file index from the normalFileNameList
                    int fileIndex = normalFileNameList.indexOf(filename);
                    // Check if the file index is greater than or equal to 0
                    if (fileIndex >= 0) {
                        // Remove the file from the normalFileNameList
                        removeExistFile(fileIndex);
                    }
                }
                // Clear the unityLoadFileNameList
                unityLoadFileNameList.clear();
            }

            // Get the size of the normalFileNameList
            fileCount = normalFileNameList.size();
        }

        // Check if the file count is greater than 0
        if (fileCount > 0) {
            // Remove the first file from the normalFileNameList
            String fileName = normalFileNameList.remove(0);
            // Get the file url
            final String fileUrl = _resDir + fileName;
            // Get the server url
            final String serverUrl = _serverUrl + fileName;
            // Get the file sign from the normalFileNameMd5List
            String fileSign = normalFileNameMd5List.remove(fileName);
            // Check if the file sign is not null
            if (fileSign != null) {
                // Remove the carriage return character
                fileSign = fileSign.replace("\r", "");
            }
            // Create a new YHPackageOkHttpDownloadItem
            final YHPackageOkHttpDownloadItem item = new YHPackageOkHttpDownloadItem(_client, fileName, fileSign, _checkMd5, serverUrlListCount, serverUrl, fileUrl, _context);
            // The item is added before start so that getDownSize counts it. start only enqueues
            // the request, so this catch covers errors thrown while setting up the request.
            try {
                // Add the item to the allTaskList
                allTaskList.add(item);
                // Start the download
                item.start();
            } catch (Exception e) {
                // Log the exception
                LogInfo("Jim load file exception---------------" + e.getMessage());
                // Remove the item from the allTaskList
                allTaskList.remove(item);
                // Reset the item info
                item.resetInfo();
                // Add the item to the failTaskList
                failTaskList.add(item);
            }
        } else {
            // Check if the failTaskList is not empty
            if (failTaskList.size() > 0) {
                // Retries happen only after every pending name has been started. With more than 10
                // consecutive successes, the retry's own delay is reset to none.
                // Remove the first item from the failTaskList
                YHPackageOkHttpDownloadItem item = failTaskList.remove(0);
                try {
                    // Add the item to the allTaskList
                    allTaskList.add(item);
                    // Load the item again
                    item.loadAgain(_successCount > 10);
                } catch (Exception e) {
                    // Log the exception
                    LogInfo("Jim load file exception---------------" + e.getMessage());
                    // As for a first start: the slot is freed and the item waits for its next retry
                    allTaskList.remove(item);
                    item.resetInfo();
                    failTaskList.add(item);
                }
            } else if (allTaskList.size() == 0 && _currentCount >= _totalCount && _context != null) {
                // If the allTaskList is empty and the current count is greater than or equal to the total count,
                // call the handler for all loads, once: clean drops the context
                allLoadOverHandler();
            }
        }


    }


    // Method to handle all load over events
    private static void allLoadOverHandler() {
        // Call the Unity method to indicate that all tasks are complete
        UnityPlayer.UnitySendMessage("YHPackage", "AllTaskLoadOver_FromUnity_Handler", "");
        // Call the clean method to reset the download state
        clean();
    }

    // This method is to remove an existing file from the list
    private static void removeExistFile(int index) {
        // Increment the current count of loaded files
        _currentCount += 1;
        // Remove the file from the normalFileNameList and get its filename
        String filename = normalFileNameList.remove(index);
        // Remove the MD5 checksum of the file from the normalFileNameMd5List
        normalFileNameMd5List.remove(filename);
        // Get the full local path of the file
        String localUrl = _resDir + filename;
        // Create a new File object with the full local path of the file
        File file = new File(localUrl);
        // Check if the file exists
        if (file.exists()) {
            // Get the length of the file and add it to _existFileSize
            _existFileSize += file.length();
        }
    }


    /**
     * Called after the item has left allTaskList, so its bytes are counted here once and not again
     * through getDownSize.
     */
    private static void countDownloadFile(YHPackageOkHttpDownloadItem item)
    {
        _currentCount +=1;
        String localUrl = item.localUrl;
        File file = new File(localUrl);
        if(file.exists())
        {
            _existFileSize+=file.length();
        }
    }

    /**
     * Clears the queues, stops the timer thread and drops the context. serverUrlList,
     * unityLoadFileNameList and the counts are kept.
     */
    private static void clean()
    {
        allTaskList.clear();
        failTaskList.clear();
        normalFileNameList.clear();
        normalFileNameMd5List.clear();

        // From here on, UpdateWifi reports Wi-Fi, because YHPackageUtil.isWifi returns true for a
        // null context.
        _context = null;
        _client = null;
        // The timer loop exits after its current 10-second sleep.
        _isThreadRunning = false;
        _existFileSize = 0;
    }

    /**
     * Only stops new starts. Running downloads finish, and their completion refills nothing while
     * this flag is set.
     */
    public static void pause()
    {
        _pause = true;
    }

    /**
     * Refills every slot left free while paused.
     */
    public static void resume()
    {
        _pause = false;
        continueToNextTask();
    }




}
