/*
 * Base of request callbacks: it captures the subclass's type argument at construction for parsing
 * and routes the start and error hooks to overridable methods. onStart calls onRequestBefore, a
 * no-op by default, and onResponseError calls onError.
 */
package app.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Result callback of HttpClient. The reply is parsed into the subclass's type argument, so every
 * callback is an anonymous subclass such as new HttpCallback<BaseResultBean>() {...}. HttpClient
 * calls onStart and onResponseError; the screens override onRequestBefore and onError.
 */
public abstract class HttpCallback<T> {
    public Type responseType;

    public HttpCallback() {
        // Works only for a direct subclass naming a concrete type. new
        // HttpCallback<BaseResultBean>() {} yields BaseResultBean, while a raw subclass throws
        // ClassCastException here.
        responseType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public void onStart() {
        onRequestBefore();
    }

    public void onRequestBefore() {
    }

    public abstract void onFailure(Request request, Exception e);

    public abstract void onSuccess(Response response, T result);

    public abstract void onError(Response response, int code, Exception e);

    /**
     * e is null for a reply with a non-2xx status, and the parse exception for a body that is not
     * the expected JSON.
     */
    public void onResponseError(Response response, int code, Exception e) {
        onError(response, code, e);
    }
}
