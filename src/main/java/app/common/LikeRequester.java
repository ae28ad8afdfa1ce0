/*
 * Sends a like for one item as a signed JSON POST and reacts to the reply. The request map comes
 * from RequestParams.commentParams and is signed with an MD5 of its RequestParams.sign source.
 * Gson serializes it and HttpClient.post sends it with an anonymous callback. Errors and failures
 * are only logged, while a successful reply can store its message in
 * Constants.reportSuccessMessage and run the caller's Runnable.
 */
package app.common;

import app.http.HttpCallback;
import app.http.HttpClient;

import com.google.gson.Gson;
import com.prirotor.cs.sdk.Constants;
import com.prirotor.cs.sdk.bean.NoticeListLikeBean;

import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Description:点赞请求
 */
public class LikeRequester {
    /**
     * Passes a null Runnable, so on success this form only updates the shared report message, and
     * only when type is 1.
     */
    public static void sendLike(long id, String url, final int type) {
        sendLike(id, url, type, null);
    }

    /** The same, then runs accepted on the main thread when the server takes it (status 0). */
    public static void sendLike(long id, String url, final int type, final Runnable accepted) {
        HttpClient client = HttpClient.getInstance();
        Map<String, Object> params = RequestParams.commentParams(id);
        // The signature source is built before sign is put into the map, so the sign field never
        // feeds into its own hash; getBytes uses the platform default charset.
        String signSource = RequestParams.sign(params, false);
        String sign = Md5Utils.md5(signSource.getBytes());
        params.put("sign", sign);

        Gson gson = new Gson();
        String jsonParams = gson.toJson(params);
        CsLogger.getInstance().log("jsonParams:-----" + jsonParams);

        client.post(url, jsonParams, new HttpCallback<NoticeListLikeBean>() {
            @Override
            public void onRequestBefore() {
                CsLogger.getInstance().log("onRequestBefore---");
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                CsLogger.getInstance().log("onError---" + response.toString());
            }

            @Override
            public void onFailure(Request request, Exception e) {
                CsLogger.getInstance().log("onFailure---" + e.getMessage());
            }

            @Override
            public void onSuccess(Response response, NoticeListLikeBean t) {
                // Type 1 is the only value that writes the shared message; any other type leaves
                // Constants.reportSuccessMessage as it was.
                if (type == 1) {
                    Constants.reportSuccessMessage =  t.getMsg();
                }
                if (accepted != null && t.getStatus() == 0) {
                    accepted.run();
                }
            }
        });
    }

}
