/*
 * Wraps the customer service SDK. initServiceSDK builds an app info record from role data in a
 * JSON string and from string resources, then registers a listener whose result decides whether
 * later launches are allowed. startServiceSDK checks that result first, while
 * startLoginExceptionDialog opens its dialog without it, using only game id, key and channel.
 */
package com.yh.hunter3.sdk;

import android.app.Activity;

import com.yh.hunter3.R;
import com.yh.hunter3.utils.JsonUtil;
import com.prirotor.cs.sdk.YhCSSdkAppInfo;
import com.prirotor.cs.sdk.activity.YhCustomerServiceSDK;
import com.prirotor.cs.sdk.exception.YhCustomerServiceSDKException;
import com.prirotor.cs.sdk.listener.YhCallbackListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceSDK {
    private final YhCustomerServiceSDK csSdkInstance = YhCustomerServiceSDK.getInstance();
    /**
     * Set only by the init listener, and true when it reports a count of 0; it stays false until
     * then, which blocks startServiceSDK.
     */
    private boolean isInit;

    //初始化接口
    public void initServiceSDK(Activity activity, String jsonInfo, ISdkCallback callback, final String channel) {
        try {
            JSONObject data = new JSONObject(jsonInfo);
            String roleId = JsonUtil.getString(data, "roleId");
            String roleName = JsonUtil.getString(data, "roleName");
            String uid = JsonUtil.getString(data, "userId");
            String srvId = JsonUtil.getString(data, "serverId");

            YhCSSdkAppInfo info = new YhCSSdkAppInfo();
            // Integer.parseInt needs the game_id resource to hold a decimal integer; its
            // NumberFormatException is not among the caught types and reaches the caller.
            info.gameId = Integer.parseInt(activity.getString(R.string.game_id));
            info.gameKey = activity.getString(R.string.game_key);
            info.channel = channel;
            info.roleId = roleId;
            info.userId = uid;
            info.serverId = srvId;
            info.roleName = roleName;

            csSdkInstance.initCustomerService(activity, info, false,
                    new YhCallbackListener<String>() {
                        @Override
                        public void callback(int count, String path) {
                            // Each callback overwrites the flag, so a later nonzero count turns
                            // launching off again.
                            isInit = (count == 0);
                        }

                        @Override
                        public void notifyMessage(boolean isHasMessage) {
                            // Only a true notification is reported through the callback; false is
                            // ignored.
                            if (isHasMessage) {
                                // 客服有新消息
                                callback.sendCode(ISdkCallback.SERVICE_SDK_NEW_MESSAGE);
                            }
                        }
                    });
        } catch (YhCustomerServiceSDKException | JSONException e) {
            e.printStackTrace();
        }
    }

    //打开在线客服sdk
    public void startServiceSDK(Activity activity, ISdkCallback callback) {
        if (!isInit) {
            // 客服sdk未初始化成功
            callback.sendCode(ISdkCallback.SERVICE_SDK_INIT_FAILURE);
            return;
        }
        try {
            csSdkInstance.startCustomerService(activity);
        } catch (YhCustomerServiceSDKException e) {
            e.printStackTrace();
        }
    }

    //登录接口中打开在线客服sdk
    public void startLoginExceptionDialog(Activity activity, String channel) {
        // Only game id, key and channel are filled in here, and the role fields stay unset.
        YhCSSdkAppInfo info = new YhCSSdkAppInfo();
        info.gameId = Integer.parseInt(activity.getString(R.string.game_id));
        info.gameKey = activity.getString(R.string.game_key);
        info.channel = channel;
        try {
            csSdkInstance.startCSLoginExceptionDialog(activity, info, false);
        } catch (YhCustomerServiceSDKException e) {
            e.printStackTrace();
        }
    }

}
