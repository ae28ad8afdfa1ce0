/*
 * Logs archive-list clicks at info level under one tag, each line an event name followed by the
 * archive title.
 */
package com.gs.cloudstorage.model;

import android.util.Log;

/**
 * Click events of the cloud archive list, written to the log.
 */
public final class CloudArchiveTracker {
    private static final String TAG = "CloudArchiveTracker";

    /**
     * No instances are made; callers use only the static trace methods.
     */
    private CloudArchiveTracker() {
    }

    public static void traceDeleteCloudClick(CloudArchiveItemBean bean) {
        Log.i(TAG, "delete_cloud_click " + bean.getArchiveTitle());
    }

    public static void traceCloudDownloadClick(CloudArchiveItemBean bean) {
        Log.i(TAG, "cloud_download_click " + bean.getArchiveTitle());
    }
}
