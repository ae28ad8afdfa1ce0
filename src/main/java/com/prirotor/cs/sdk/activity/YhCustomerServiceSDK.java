/*
 * Singleton entry of the customer-service SDK, keeping its configuration in static fields of
 * Constants for the dialogs to read. setUp stores the app info, chooses debug or release, lets
 * Constants pick the matching base URL, and then lets the cs.baseUrl system property override it.
 * initCustomerService runs setUp, signs the role parameters and posts them; only a status-0 reply
 * copies its flags into Constants. startCustomerService needs an earlier setUp and opens the help
 * dialog, while startCSLoginExceptionDialog runs setUp itself.
 */
package com.prirotor.cs.sdk.activity;

import android.app.Activity;

import com.google.gson.Gson;
import com.prirotor.cs.sdk.Constants;
import com.prirotor.cs.sdk.Mode;
import com.prirotor.cs.sdk.YhCSSDKStatusCode;
import com.prirotor.cs.sdk.YhCSSdkAppInfo;
import com.prirotor.cs.sdk.bean.BaseResultBean;
import com.prirotor.cs.sdk.exception.YhCustomerServiceSDKException;
import com.prirotor.cs.sdk.listener.YhCallbackListener;

import java.util.Map;

import app.common.CsLogger;
import app.common.Md5Utils;
import app.common.RequestParams;
import app.feedback.ui.FeedbackDialogFragment;
import app.feedback.ui.HelpDialog;
import app.http.HttpCallback;
import app.http.HttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Entry of the customer-service SDK: init with the player's role, then the help centre; the
 * login-problem dialog needs no init. The flag picks the debug or release server; the JVM
 * property cs.baseUrl, when set, points the SDK at another server.
 */
public class YhCustomerServiceSDK {
    public static final String BASE_URL_PROPERTY = "cs.baseUrl";
    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final YhCustomerServiceSDK instance = new YhCustomerServiceSDK();

    /**
     * Reply of the init endpoint: whether the suggestion form must carry a phone number, and
     * whether the help centre lists the live chat.
     */
    public static class InitResultBean extends BaseResultBean {
        public boolean requirePhone;
        public boolean exclusiveServiceEnabled;
    }

    public static YhCustomerServiceSDK getInstance() {
        return instance;
    }

    /**
     * switchBaseUrl runs after mode is set, and the property is read last. A set property
     * therefore wins over the switched URL, and an unset one leaves that URL unchanged.
     */
    private static void setUp(YhCSSdkAppInfo info, boolean debug) throws YhCustomerServiceSDKException {
        if (info == null) {
            throw new YhCustomerServiceSDKException("no app info");
        }
        // These fields are global and overwritten on each call, so the latest init or login-dialog
        // call decides the settings for whatever runs next.
        Constants.appInfo = info;
        Constants.mode = debug ? Mode.debug : Mode.release;
        Constants.switchBaseUrl();
        Constants.baseUrl = System.getProperty(BASE_URL_PROPERTY, Constants.baseUrl);
    }

    /**
     * Reports the server's answer through listener.callback(SUCCESS or FAILED, message); the same
     * listener later gets the unread notices of the help centre.
     */
    public void initCustomerService(Activity activity, YhCSSdkAppInfo info, boolean debug,
                                    final YhCallbackListener<String> listener) throws YhCustomerServiceSDKException {
        setUp(info, debug);
        Constants.callbackListener = listener;
        Map<String, Object> params = RequestParams.roleInfoParams();
        // The sign is the MD5 of RequestParams.sign over the other parameters. It is computed
        // before "sign" itself is put in the map, so it does not cover its own value.
        params.put("sign", Md5Utils.md5(RequestParams.sign(params, false).getBytes()));
        HttpClient.getInstance().post(Constants.getInitUrl(), new Gson().toJson(params), new HttpCallback<InitResultBean>() {
            @Override
            public void onFailure(Request request, Exception e) {
                listener.callback(YhCSSDKStatusCode.FAILED, e.getMessage());
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                listener.callback(YhCSSDKStatusCode.FAILED, "HTTP " + code);
            }

            @Override
            public void onSuccess(Response response, InitResultBean result) {
                CsLogger.getInstance().log("init---" + result);
                // A non-zero status leaves the earlier flags in Constants as they were and reports
                // FAILED with the server's message.
                if (result.getStatus() == 0) {
                    Constants.requirePhone = result.requirePhone;
                    Constants.exclusiveServiceEnabled = result.exclusiveServiceEnabled;
                }
                listener.callback(result.getStatus() == 0 ? YhCSSDKStatusCode.SUCCESS : YhCSSDKStatusCode.FAILED, result.getMsg());
            }
        });
    }

    public void startCustomerService(final Activity activity) throws YhCustomerServiceSDKException {
        // Only setUp sets appInfo, so this throws until initCustomerService or
        // startCSLoginExceptionDialog has run once. It does not wait for the init reply.
        if (Constants.appInfo == null) {
            throw new YhCustomerServiceSDKException("not initialised");
        }
        // Fragment transactions must run on the UI thread, so the dialog is posted there and
        // callers may be on any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new HelpDialog().show(activity.getFragmentManager(), HelpDialog.class.getName());
            }
        });
    }

    public void startCSLoginExceptionDialog(final Activity activity, YhCSSdkAppInfo info, boolean debug) throws YhCustomerServiceSDKException {
        // Runs its own setUp, so this dialog works without initCustomerService, but it replaces
        // any app info and mode set before.
        setUp(info, debug);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new FeedbackDialogFragment().show(activity.getFragmentManager(), FeedbackDialogFragment.class.getName());
            }
        });
    }
}
