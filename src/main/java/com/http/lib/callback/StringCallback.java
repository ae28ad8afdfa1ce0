/*
 * Callback contract for HttpClientUtils. Subclasses must handle the body text, failures are logged
 * by default, and onFinish does nothing unless overridden.
 */
package com.http.lib.callback;

import android.util.Log;

import com.http.lib.exception.HttpException;

import okhttp3.Request;

/**
 * Receives the body of a request as text. onSuccess or onError is called first, then onFinish,
 * on the HTTP client's thread.
 */
public abstract class StringCallback {

    public abstract void onSuccess(Request request, String response);

    /**
     * Overriding this replaces the default log line.
     */
    public void onError(Request request, HttpException e) {
        Log.e("http.lib", request.url() + " failed: " + e.getMessage());
    }

    public void onFinish() {
    }
}
