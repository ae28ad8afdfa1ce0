/*
 * Fluent GET-request builder over one shared OkHttp client. doGet fixes the base URL,
 * setRequestPath and setParams fill in the rest, and execute joins them into a URL, enqueues the
 * call and reports back through a StringCallback. Each builder instance holds the state of a
 * single request, while the client and its 10-second connect and read timeouts are shared by all
 * requests. The callback gets exactly one of onSuccess or onError, then onFinish, on OkHttp's
 * worker thread.
 */
package com.http.lib;

import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Builds a request over OkHttp and runs it in the background:
 * {@code HttpClientUtils.doGet(baseUrl).setRequestPath(path).setParams(params).execute(callback)}.
 */
public class HttpClientUtils {
    /**
     * One client for all requests, so they share its connection pool and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();

    private final String baseUrl;
    /**
     * Empty by default, so execute can append it with no null check.
     */
    private String path = "";
    private Map<String, Object> params;

    private HttpClientUtils(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public static HttpClientUtils doGet(String baseUrl) {
        return new HttpClientUtils(baseUrl);
    }

    public HttpClientUtils setRequestPath(String path) {
        this.path = path;
        return this;
    }

    /** Sent as the query; each value as its text. */
    public HttpClientUtils setParams(Map<String, Object> params) {
        this.params = params;
        return this;
    }

    public void execute(final StringCallback callback) {
        String base = baseUrl.endsWith("/") && path.startsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        // HttpUrl.get throws IllegalArgumentException on text that is not a valid http or https
        // URL, before anything is queued.
        HttpUrl.Builder url = HttpUrl.get(base + path).newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                // String.valueOf turns a null value into the text "null"; the builder
                // percent-encodes keys and values.
                url.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        final Request request = new Request.Builder().url(url.build()).get().build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No response arrived, so the code is 0 and the IOException is kept as the cause.
                callback.onError(request, new HttpException(0, e.getMessage(), e));
                callback.onFinish();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read in full whatever the status; a missing body counts as empty
                    // text.
                    String body = response.body() == null ? "" : response.body().string();
                    if (response.isSuccessful()) {
                        callback.onSuccess(request, body);
                    } else {
                        callback.onError(request, new HttpException(response.code(), response.message(), null));
                    }
                } catch (IOException e) {
                    callback.onError(request, new HttpException(response.code(), e.getMessage(), e));
                } finally {
                    // Closing in finally releases the connection on every path; onFinish follows
                    // as the last call.
                    response.close();
                    callback.onFinish();
                }
            }
        });
    }
}
