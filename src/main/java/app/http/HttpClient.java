/*
 * Sends JSON POST requests through one shared OkHttp client and delivers each outcome to an
 * HttpCallback on the Android main thread. post wraps the JSON text in a request and hands it to
 * enqueue. enqueue calls onStart at once, runs the call asynchronously, and then routes the result
 * to onSuccess, onResponseError or onFailure through mainHandler. A successful body is passed as
 * the raw string when the callback's responseType is String; otherwise Gson parses it into that
 * type. getInstance creates the instance with double-checked locking, and its constructor also
 * replaces the static client.
 */
package app.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClient {
    public static HttpClient instance;
    /**
     * Static but assigned in the constructor, so each new HttpClient replaces the client shared by
     * all instances.
     */
    public static OkHttpClient client;
    public Gson gson;
    public Handler mainHandler;

    /**
     * Timeouts: 10 s to connect, 10 s between reads and 30 s for writes.
     */
    public HttpClient() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();

        gson = new Gson();
        // Bound to the main looper, so the post helpers run callbacks on the UI thread whichever
        // thread built this instance.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static HttpClient getInstance() {

        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * url must be a valid http or https URL; otherwise OkHttp's Request.Builder throws
     * IllegalArgumentException here, before onStart runs.
     */
    public void post(String url, String json, HttpCallback callback){

        MediaType JSON = MediaType.parse("application/json;charset=utf-8");

        RequestBody body = RequestBody.create(JSON, json);

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        enqueue(request, callback);
    }

    public void enqueue(final Request request, final HttpCallback callback) {

        // onStart runs on the caller's thread before the call is queued; every later callback is
        // posted to the main thread, so onStart comes first.
        callback.onStart();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors, timeouts and cancellation arrive here as an IOException on an
                // OkHttp worker thread.
                postFailure(request, callback, e);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                if (response.isSuccessful()) {
                    // string() reads the whole body into memory and closes it, so this path needs
                    // no separate close.
                    String resStr = response.body().string();
                    // An identity check: only a responseType of exactly String skips Gson and gets
                    // the unparsed text.
                    if (callback.responseType == String.class) {
                        postSuccess(response, resStr, callback);
                    } else {
                        try {
                            Object o = gson.fromJson(resStr, callback.responseType);
                            postSuccess(response, o, callback);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                            postResponseError(response, callback, e);
                        }
                    }
                } else {
                    // A non-2xx status reaches onResponseError with a null exception. Its body is
                    // closed unread, which gives the connection back to the pool.
                    response.close();
                    postResponseError(response, callback, null);
                }
            }
        });
    }

    public final void postFailure(final Request request, final HttpCallback callback, final Exception e) {
        mainHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // No response exists on this path, so the request is passed back instead.
                        callback.onFailure(request, e);
                    }
                }
        );
    }

    public final void postSuccess(final Response response, final Object object, final HttpCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // object is either the raw string or the Gson result, depending on responseType.
                callback.onSuccess(response, object);
            }
        });
    }

    public final void postResponseError(final Response response, final HttpCallback callback, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                // code() still works after the body is closed, because the status is kept in the
                // Response object.
                callback.onResponseError(response, response.code(), e);
            }
        });
    }

}
