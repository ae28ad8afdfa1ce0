/*
 * Forwards SDK lifecycle events to Unity as calls to the "SdkActStatusHandler" method on the
 * "SDKManager" object, with each payload a status code and text joined by '+'. Init success builds
 * device and channel JSON through SDKInfo, and data-init success builds a smaller channel JSON.
 * Exit sends its code, then finishes the activity and ends the process.
 */
package com.yh.hunter3.sdk;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;
import com.yh.hunter3.MainActivity;
import com.yh.hunter3.entity.SDKInfo;
import com.yh.hunter3.utils.PhoneInfoUtil;

import org.json.JSONObject;

public class BaseSdkCallback implements ISdkCallback {
    /**
     * 向u3d发送信息
     *
     * @param code 唯一标志
     * @param msg  发送的值
     */
    private void sendMessage(int code, String msg) {
        // Example: code 5 with an empty msg sends "5+", so the code always comes before the first
        // '+' even when there is no text.
        UnityPlayer.UnitySendMessage("SDKManager", "SdkActStatusHandler", code + "+" + msg);
    }

    @Override
    public void sendCode(int code) {
        sendMessage(code, "");
    }

    @Override
    public void initSuccess(Activity act, String channelInfo, String subcontractChannel) {
        // init must run before setSdkInfo, because only init creates the object; together they
        // fill both the device and the channel fields.
        SDKInfo sdkInfo = SDKInfo.init(act); //获取手机相关信息
        sdkInfo.setSdkInfo(act, channelInfo, subcontractChannel);
        String sdkJsonInfo = sdkInfo.getJsonString();
        sendMessage(INIT_SUCCESS, sdkJsonInfo); //发送手机信息和渠道相关信息
    }

    @Override
    public void initFail(String info) {
        sendMessage(INIT_FAILURE, info);
    }

    @Override
    public void loginSuccess(String channelLoginJson) {
        sendMessage(LOGIN_SUCCESS, channelLoginJson);
    }

    @Override
    public void loginFail(int code, String errorMsg) {
        // Forwards the caller's own code instead of a fixed login-failure constant, so Unity gets
        // the specific failure code.
        sendMessage(code, errorMsg);
    }

    @Override
    public void exitGame(Activity activity) {
        // The exit code is sent before the activity is finished and the process is ended below.
        sendMessage(EXIT_CONFIRM, "");
        if (activity != null) {
            activity.finish();
        }
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void paySuccess(String inGameOrderInfo) {
        sendMessage(PAY_SUCCESS, inGameOrderInfo);
    }

    @Override
    public void payFail(String inGameOrderInfo) {
        sendMessage(PAY_FAILURE, inGameOrderInfo);
    }

    @Override
    public void logout(String channelJsonInfo) {
        sendMessage(LOGIN_LOGOUT, channelJsonInfo);
    }

    @Override
    public void initComplete(Activity activity) {
        //初始化完成后恢复Unity
        if (activity instanceof MainActivity) {
            ((MainActivity) (activity)).resumeUnity();
        }
    }

    @Override
    public void initDataSuccess(Activity activity, String... datas) {
        // Stays "" when datas is empty, the channel is null or has no '@', because that exception
        // is swallowed; Unity then receives the code followed by '+' and no JSON.
        String initInfo = "";
        try {
            String channel = datas[0];
            String[] ids = channel.split("@");
            String channelId = ids[0];
            String subChannelId = ids[1];
            String imei = PhoneInfoUtil.getDeviceId(activity);
            JSONObject json = new JSONObject();
            json.put("channel", channel);
            json.put("channelId", channelId);
            json.put("subChannelId", subChannelId);
            // Always sent as the fixed value "-1".
            json.put("adChannel", "-1");
            json.put("imei", imei);
            initInfo = json.toString();
        } catch (Exception ex) {
        }
        sendMessage(INIT_DATA_SDK_SUCCESS, initInfo);
    }
}
