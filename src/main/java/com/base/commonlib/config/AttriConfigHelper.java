/*
 * Loads the attribution config that decides which parameter codes each reporting path collects.
 * getConfig first applies the copy cached by DeviceUtil, then, when all request arguments are
 * present, fetches a fresh copy by GET, persists the raw JSON and replaces the static config.
 * Blocked fields from either source go to AttriBlackHelper, and getCodeListByPath answers lookups
 * against whichever config was applied last.
 */
package com.base.commonlib.config;

import android.content.Context;
import android.text.TextUtils;

import com.base.commonlib.device.AttriBlackHelper;
import com.base.commonlib.device.DeviceUtil;
import com.google.gson.Gson;
import com.http.lib.HttpClientUtils;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Request;

public class AttriConfigHelper {
    /**
     * Shared by both load paths and read by getCodeListByPath; null until a config with data has
     * been applied.
     */
    private static AttriConfig mAttriConfig;
    public static String mGameId;
    public static String mSdkVersion;

    public interface OnCompletionListener {
        void onComplete();
    }

    //获取归因表信息
    public static void getConfig(final Context context, String baseUrl, String productId, String gameId, String sdkVersion, final OnCompletionListener listener) {
        // Stored before the arguments are checked, so these are set even when the request is
        // skipped.
        mGameId = gameId;
        mSdkVersion = sdkVersion;
        // Applied first so lookups work from the cached config even when the request below is
        // skipped or fails.
        useCacheConfig(context);
        if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(productId) || TextUtils.isEmpty(gameId) || TextUtils.isEmpty(sdkVersion)) {
            // With any argument empty no request is made and the listener is notified at once.
            if (listener != null) {
                listener.onComplete();
            }
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("productId", productId);
        params.put("gameId", gameId);
        params.put("sdkVersion", sdkVersion);
        params.put("", "android");
        // A new random requestId is sent on each call.
        params.put("requestId", UUID.randomUUID().toString());

        HttpClientUtils.doGet(baseUrl).setRequestPath("/sdk-hot-deploy/businessPath/client/config").setParams(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(final Request request, String response) {
                        AttriConfigResponse attriConfigResponse = null;
                        // Malformed JSON leaves the response null, so the saved cache and the
                        // current config are kept.
                        try {
                            attriConfigResponse = new Gson().fromJson(response, AttriConfigResponse.class);
                        } catch (Exception e) {

                        }
                        if (attriConfigResponse != null) {
                            // The raw response text, not the parsed object, is saved so
                            // useCacheConfig can parse it on a later call.
                            DeviceUtil.getInstance(context).saveConfigInfo(response);
                            // A response whose data is null still replaces the current config with
                            // null.
                            mAttriConfig = attriConfigResponse.data;
                            if (mAttriConfig != null && mAttriConfig.blockedField != null) {
                                AttriBlackHelper.setBlackList(mAttriConfig.blockedField);
                            }
                        }
                    }

                    @Override
                    public void onError(Request request, HttpException e) {
                        super.onError(request, e);
                    }

                    @Override
                    public void onFinish() {
                        // The listener is notified from onFinish rather than onSuccess, so it is
                        // not tied to the parse outcome.
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }


                });

    }

    static void useCacheConfig(Context context) {
        String config = DeviceUtil.getInstance(context).getConfigInfo();
        if (!TextUtils.isEmpty(config)) {
            // Unlike the network path, a parse failure here is not caught and propagates out of
            // getConfig.
            AttriConfigResponse attriConfigResponse = new Gson().fromJson(config, AttriConfigResponse.class);
            if (attriConfigResponse != null) {
                mAttriConfig = attriConfigResponse.data;
                if (mAttriConfig != null && mAttriConfig.blockedField != null) {
                    AttriBlackHelper.setBlackList(mAttriConfig.blockedField);
                }
            }
        }
    }

    /**
     * 根据上报频道 获取该channel下要收集的数据参数码
     */
    public static List<Integer> getCodeListByPath(String pathName) {
        if (TextUtils.isEmpty(pathName)) {
            return null;
        }
        // Returns the paramsKey list of the first dataList entry whose pathName equals the
        // argument; null for an empty name, no config, no match, or a key absent from paramsMap.
        if (mAttriConfig != null && mAttriConfig.paramsMap != null && mAttriConfig.dataList != null) {
            for (AttriConfig.DataListBean dataListBean : mAttriConfig.dataList) {
                if (pathName.equals(dataListBean.pathName)) {
                    return mAttriConfig.paramsMap.get(dataListBean.paramsKey);
                }
            }
        }
        return null;
    }
}
