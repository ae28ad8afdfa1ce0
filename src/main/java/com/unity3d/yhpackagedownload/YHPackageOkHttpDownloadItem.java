package com.unity3d.yhpackagedownload;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One file's download. The same instance is reused for every retry, and each attempt's end is
 * reported on the UI thread to YHPackageDownload.loadOverCallbackHandler.
 */
public class YHPackageOkHttpDownloadItem {
    private final String fileName;
    private final String configMd5;
    private final boolean checkMd5;
    private final int serverUrlCount;
    /**
     * Replaced on each retry with the next server's URL.
     */
    private String serverUrl;
    
    private OkHttpClient client;
    private Activity unityActivity;
    private Call call;
    private Request request;
    
    /**
     * Result of the latest attempt; resetInfo clears it before the item is queued again.
     */
    public boolean isSuccess = false;
    /**
     * Retries in a row, which select the delay in loadAgain.
     */
    private int _failCount = 0;
    /**
     * Moves forward on each retry and wraps at serverUrlCount. With 3 servers, retries use servers
     * 1, 2, 0, 1 and so on.
     */
    private int index = 0;
    /**
     * Bytes written in the current attempt, read by getDownSize. It is updated as each chunk
     * arrives.
     */
    public long size = 0;
    public String localUrl;

    // This is the constructor for the YHPackageOkHttpDownloadItem class
    public YHPackageOkHttpDownloadItem(OkHttpClient client, String fileName, String configMd5, boolean checkMd5, int serverUrlCount, String serverUrl, String localUrl, Activity unityActivity) 
    {
        this.fileName = fileName;
        this.configMd5 = configMd5;
        this.checkMd5 = checkMd5;
        this.serverUrlCount = serverUrlCount;
        this.serverUrl = serverUrl;
        this.localUrl = localUrl;
        this.unityActivity = unityActivity;
        this.client = client;
    }


    // This method starts the download process
    public void start() {
        // Call the downloadFile method with the client, serverUrl, and localUrl as parameters
        downloadFile(client, serverUrl, localUrl);
    }


    // This method is used to load the file again after a failed attempt
    public void loadAgain(boolean resetFailCount) {
        // If the boolean value is true, reset the failed count
        if (resetFailCount) {
            // After this reset, the increment below makes the count 1, so the retry runs at once.
            _failCount = 0;
        }
        // Increment the failed count
        _failCount++;

        // Increment the index
        index++;
        // If the index is greater than or equal to the server URL count, reset the index to 0
        if (index >= serverUrlCount)
            index = 0;

        // Get the new server URL and append the file name
        serverUrl = YHPackageDownload.GetNewUrl(index) + fileName;
        // Make the parent directory if it does not exist
        YHPackageUtil.parentMakedirs(new File(localUrl));

        // If the failed count is 1, download the file again
        if (_failCount == 1) {
            // Retry schedule: the first retry is immediate, the second waits 3 s, the third 10 s,
            // and every later one 30 s.
            downloadFile(client, serverUrl, localUrl);
        } 
        // If the failed count is 2, delay the download for 3 seconds
        else if (_failCount == 2) {
            // new Handler() binds to the calling thread's Looper, so loadAgain must run on a
            // thread that has one.
            delayToload(3);
        } 
        // If the failed count is 3, delay the download for 10 seconds
        else if (_failCount == 3) {
            delayToload(10);
        } 
        // Otherwise, delay the download for 30 seconds
        else {
            delayToload(30);
        }
    }


    // This method is used to delay the download of a file
    private void delayToload(long second) {
        // Create a new handler
        new Handler().postDelayed(() -> {
            // Download the file after the delay
            downloadFile(client, serverUrl, localUrl);
        }, second * 1000);
    }


    // This method is called when the download is complete, either successfully or with an error
    private void onDoneCallBack(boolean success, String error) {
        // Set the isSuccess flag to the boolean value passed in
        isSuccess = success;
        // If the call is not successful, log the URL and the error message
        if (!isSuccess) {
            Log.d("hunter3", "Jim fail=" + serverUrl + ",error=" + error);
        }

        // Clear the call and request objects
        call = null;
        // Drops the finished request before the manager possibly starts a retry on this same item.
        request = null;

        // Call the loadOverCallbackHandler method in the YHPackageDownload class
        YHPackageDownload.loadOverCallbackHandler(this);
    }



    // Method to download a file from a given url
    private void downloadFile(OkHttpClient client, String url, String localUrl) {
        // Build a request using the provided url
        request = new Request.Builder()
                .url(url)
                .build();

        // Create a new call using the client and request
        call = client.newCall(request);

        // Enqueue the call to execute asynchronously
        call.enqueue(new Callback() {
            // Method called when the call fails
            @Override
            public void onFailure(Call call, IOException e) {
                // Call the onDoneCallBack method on the unity thread
                unityActivity.runOnUiThread(() -> onDoneCallBack(false, e.getMessage()));
            }

            // Method called when the call succeeds
            @Override
            public void onResponse(Call call, Response response) {
                // Check if the response is successful and the body is not null
                if (response.isSuccessful() && response.body() != null) {
                    // Get the content length of the response
                    long fileSize = response.body().contentLength();
                    // Try to write the response to a file
                    try (InputStream inputStream = response.body().byteStream();
                         FileOutputStream fos = new FileOutputStream(localUrl + ".tmp")) {

                        // Set up a buffer to read the response
                        byte[] buffer = new byte[1024 * 100];
                        // A chunk is at most 102,400 bytes, the size of the buffer.
                        int len = 0;
                        int hasDownload = 0;
                        // Read the response in chunks
                        while ((len = inputStream.read(buffer)) != -1) {
                            // Write the chunk to the file
                            fos.write(buffer, 0, len);
                            // Update the progress
                            hasDownload += len;
                            // Updated per chunk so that getDownSize shows partial progress.
                            size = hasDownload;
                            // Add the chunk to the total download size
                            YHPackageDownload.setDownSize(len);
                        }
                        // Check if the file is large enough to be considered complete
                        if (hasDownload * 1.0f >= fileSize) {
                            // Move the temporary file to its final location
                            File file = new File(localUrl + ".tmp");
                            // Data goes to a .tmp file and is renamed only once the body has
                            // ended at the expected length (any length when the server gives
                            // none), so the existence check in checkSameApkRes never accepts a
                            // partial file.
                            File fileEnd = new File(localUrl);
                            if (file.exists() && file.renameTo(fileEnd)) {

                                // If MD5 checking is enabled
                                if (checkMd5) {
                                    // Get the MD5 sign of the file
                                    String fileSign = YHPackageUtil.getMD5(localUrl);
                                    // If the MD5 sign matches the expected sign
                                    if (fileSign.equalsIgnoreCase(configMd5)) {
                                        // Call the onDoneCallBack method on the unity thread
                                        if (unityActivity != null)
                                            unityActivity.runOnUiThread(() -> onDoneCallBack(true, null));
                                    } else {
                                        // Otherwise, delete the file and report an error
                                        if (fileEnd.exists())
                                            fileEnd.delete();
                                        // The mismatched file is deleted so that it is neither
                                        // counted nor accepted by a later existence check.
                                        if (unityActivity != null)
                                            unityActivity.runOnUiThread(() -> onDoneCallBack(false, "md5 error:" + fileSign));
                                    }
                                } else {
                                    // Otherwise, call the onDoneCallBack method on the unity thread
                                    if (unityActivity != null)
                                        unityActivity.runOnUiThread(() -> onDoneCallBack(true, null));
                                }
                                // Otherwise, call the onDoneCallBack method on the unity thread with an error
                            } else {
                                if (unityActivity != null)
                                    unityActivity.runOnUiThread(() -> onDoneCallBack(false, "file not esists"));
                            }
                        }
                    } catch (Exception e) {
                        // If an error occurs, log the exception and call the onDoneCallBack method on the unity thread
                        e.printStackTrace();
                        // A leftover .tmp file is truncated by the FileOutputStream of the next
                        // attempt.
                        if (unityActivity != null)
                            unityActivity.runOnUiThread(() -> onDoneCallBack(false, e.getMessage()));
                    }
                } else {
                    // If the response is not successful, call the onDoneCallBack method on the unity thread
                    response.close();
                    unityActivity.runOnUiThread(() -> onDoneCallBack(false, "response fail"));
                }
            }
        });
    }


    /**
     * Called before a failed item is queued for retry, and then by the next attempt's result.
     */
    public void resetInfo() {
        isSuccess = false;
    }

    /**
     * Called only after a successful download; the item is not started again after this.
     */
    public void dispose() {
        unityActivity = null;
        client = null;
    }
}
