/*
 * Acts as the single entry point through which game code reaches the platform SDK, the customer
 * service SDK and the data SDK. A lazily created singleton holds the current Activity and one
 * shared callback, and most calls forward both to the SdkFactory singleton, which dispatches to
 * whichever ISDK createSdk stored. The activity must be set through setActivity or checkActivity
 * before createSdk and the other calls, since each passes mActivity along and initDSDK
 * dereferences it directly. Customer service calls share one lazily built ServiceSDK, so its init
 * state carries over from initServiceSDK to later launches.
 */
package com.yh.hunter3.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.yh.hunter3.utils.GameUtil;
import com.yh.hunter3.utils.JsonUtil;
import com.yh.hunter3.utils.LogUtil;
import com.prirotor.dataSdk.YhDataSDK;

import org.json.JSONObject;

public class SDKMgr {
    private static SDKMgr _instance;
    private Activity mActivity;
    private ServiceSDK mServiceSDK;

    private SDKMgr() {
    }

    /**
     * Lazily creates the instance on the first call; later calls return the same object, and the
     * private constructor blocks any other instance.
     */
    public static SDKMgr getInstance() {
        if (_instance == null)
            _instance = new SDKMgr();
        return _instance;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Unlike setActivity, this keeps the first activity it sees and ignores later ones, so an
     * activity already stored is never replaced here.
     */
    public void checkActivity(Activity activity) {
        //保证Activity的合法性
        if (mActivity == null)
            mActivity = activity;
    }

    /**
     * Builds the platform SDK once: the class is instantiated by name, cast to ISDK and handed to
     * SdkFactory with the stored activity, the shared callback and the launch bundle. Returns true
     * when this call created it and false when SdkFactory already holds an SDK, so a second call
     * does nothing.
     */
    public boolean createSdk(Bundle bundle) {
        if (!SdkFactory.getInstance().HasSdk()) {
            String sdkClass = "com.yh.hunter3.sdk.BiliUOSDK";
            LogUtil.AndroidLog("SDKMgr create " + sdkClass);
            ISDK sdk = (ISDK) GameUtil.newInstance(sdkClass);
            SdkFactory.getInstance().createSdk(sdk, mActivity, mCallback, bundle);
            return true;
        } else
            return false;
    }

    /**
     * Initialization goes through SdkFactory, so it does nothing until createSdk has stored an
     * SDK.
     */
    public void init() {
        SdkFactory.getInstance().initSdk(mActivity, mCallback);
    }

    public void create() {
    }

    public void login() {
        SdkFactory.getInstance().login(mActivity, mCallback);
    }

    public void loginWithParam(String param) {
        SdkFactory.getInstance().login(mActivity, mCallback, param);
    }

    public void logout() {
        SdkFactory.getInstance().logout(mActivity, mCallback);
    }

    public void accountSwitch() {
        SdkFactory.getInstance().switchAccount(mActivity, mCallback);
    }

    /**
     * exit hands shutdown straight to the shared callback, while exitSDK routes it through the
     * platform SDK first.
     */
    public void exit() {
        mCallback.exitGame(mActivity);
    }

    public void exitSDK() {
        SdkFactory.getInstance().exitGame(mActivity, mCallback);
    }

    public void pay(String[] args) {
        SdkFactory.getInstance().pay(mActivity, mCallback, args);
    }

    public void share(String[] args) {
    }

    public void platform() {
        SdkFactory.getInstance().openHomePage(mActivity, mCallback);
    }

    public void showToolBar() {
        SdkFactory.getInstance().showFloatIcon(mActivity, mCallback);
    }

    public void hideToolBar() {
        SdkFactory.getInstance().hideFloatIcon(mActivity, mCallback);
    }

    public String getChannel() {
        return SdkFactory.getInstance().getChannel();
    }

    public String getSdkVersion() {
        return SdkFactory.getInstance().getSdkVersion();
    }

    public boolean isLogin() {
        return SdkFactory.getInstance().isLogin();
    }

    public String getLoginToken() {
        return SdkFactory.getInstance().getLoginToken();
    }

    //上传当前角色信息
    public void submitGameInfo(String info) {
        SdkFactory.getInstance().updateRoleInfo(mActivity, info);
    }

    public void getUserInfo() {
        SdkFactory.getInstance().getUserInfo(mActivity, mCallback);
    }

    public void showPrivacyProtocol() {
        SdkFactory.getInstance().showPrivacyProtocol(mActivity);
    }

    public void showUserProtocol() {
        SdkFactory.getInstance().showUserProtocol(mActivity);
    }

    public void submitAutoLog(String info) {
    }

    /**
     * The uid is forwarded as the only extra argument to the SDK's cancelAccount.
     */
    public void CancelAccount(String uid) {
        SdkFactory.getInstance().CancelAccount(mActivity, mCallback, uid);
    }

    public int getSubChannelId() {
        return SdkFactory.getInstance().getSubChannelId();
    }

    public void JumpToBiliCommun(String jsonData, String data) {
    }

    public void doTaTUpdateGame(){
    }

    public boolean isTaTAdChannel(){
        return false;
    }

    public void onGameAddiction(String distributerId,String string,boolean isAddicted)
    {
    }

    //region 在线客服sdk相关接口

    public void initServiceSDK(String jsonInfo) {
        // All three customer service methods create the ServiceSDK on demand and then reuse it, so
        // the init flag it sets is still there for a later launch.
        if (mServiceSDK == null)
            mServiceSDK = new ServiceSDK();
        final String channel = SdkFactory.getInstance().getChannel();
        mServiceSDK.initServiceSDK(mActivity, jsonInfo, mCallback, channel);
    }

    public void lanuchServiceSDK() {
        if (mServiceSDK == null)
            mServiceSDK = new ServiceSDK();
        // The service view only opens if an earlier initServiceSDK on this same ServiceSDK
        // reported success; otherwise ServiceSDK sends an init failure code through mCallback.
        mServiceSDK.startServiceSDK(mActivity, mCallback);
    }

    public void openLoginExceptionDialog() {
        if (mServiceSDK == null)
            mServiceSDK = new ServiceSDK();
        String channel = SdkFactory.getInstance().getChannel();
        mServiceSDK.startLoginExceptionDialog(mActivity, channel);
    }
    //endregion

    //region 集成数据sdk接口

    //数据SDK 初始化
    public void initDSDK(final String json) {
        // The whole init runs later on the UI thread, after this method has returned, and
        // mActivity must already be non-null when initDSDK is called.
        mActivity.runOnUiThread(() -> {
            LogUtil.AndroidLog("初始化数据SDK " + json);

            // Defaults used when the JSON cannot be read: code -1, server type "login" and a 30000
            // ms network cycle.
            String serverIp = "";
            String serverType = "login";
            int code = -1;
            String gameId = "";
            long networkCycleMilliseconds = 30000;

            // If parsing throws, fields not yet read keep the defaults above, and the data SDK is
            // still initialized with them.
            try {
                JSONObject data = new JSONObject(json);

                code = JsonUtil.getInt(data, "code");
                serverIp = JsonUtil.getString(data, "serverIp");
                serverType = JsonUtil.getString(data, "serverType");
                gameId = JsonUtil.getString(data, "gameId");
                networkCycleMilliseconds = JsonUtil.getLong(data, "networkCycleMilliseconds");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The raw json string is passed as well, alongside the fields pulled out of it.
            YhDataSDK.getInstance().dataSdkInit(mActivity, gameId, json, code, networkCycleMilliseconds, serverIp, serverType);

            String channel = getChannel();

            // initDataSuccess is sent only after dataSdkInit returns, together with the channel
            // from the platform SDK.
            mCallback.initDataSuccess(mActivity,channel);
        });

    }

    //注册
    public void regDSDK(String registerInfo) {
        LogUtil.AndroidLog("数据SDK注册 " + registerInfo);
        try {
            // Exceptions from the data SDK are printed and swallowed, so a failed registration
            // never reaches the caller as an error.
            YhDataSDK.getInstance().model_reg(mActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //更新用户信息
    public void updateByDSDK(String userInfo) {
        LogUtil.AndroidLog("数据SDK更新用户信息 " + userInfo);

        try {
            YhDataSDK.getInstance().updateUserInfo(userInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //上传补丁信息
    public void patchByDSDK(String patchInfo) {
        // Any parse or upload exception is printed and the patch report is dropped.
        try {
            JSONObject object = new JSONObject(patchInfo);
            int type = JsonUtil.getInt(object, "type");
            String latestVersion = JsonUtil.getString(object, "latestVersion");
            int patchSize = JsonUtil.getInt(object, "patchSize");
            // downloadTime is read as an int and widened to long for client_patch.
            long downloadTime = JsonUtil.getInt(object, "downloadTime");
            String reason = JsonUtil.getString(object, "reason");

            LogUtil.AndroidLog("数据SDK上传补丁信息 " + patchInfo + ", latestVersion = " + latestVersion);

            YhDataSDK.getInstance().client_patch(mActivity, type, latestVersion, patchSize, downloadTime, reason);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //上传日志
    public void uploadLogByDSDK(String logInfo) {
        LogUtil.AndroidLog("数据SDK上传日志 " + logInfo);
        try {
            YhDataSDK.getInstance().upLoadOtherLogs(logInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //游戏改变ip
    public void changeIPNotifyDSDK(String json) {
        LogUtil.AndroidLog("游戏更改ip  "+ json);
        String ip = "";
        String type = "";
        try {
            JSONObject data = new JSONObject(json);
            ip = JsonUtil.getString(data, "serverIp");
            type = JsonUtil.getString(data, "serverType");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called even when parsing fails, in which case the initial values of ip and type are
        // passed on.
        YhDataSDK.getInstance().updateNetworkServerIp(ip, type);

    }
    //endregion

    //复制文本到系统剪贴板
    public void copyTextToClipboard(String text) {
        GameUtil.copyTextToClipboard(mActivity, text);
    }

    /**
     * One callback instance is shared by every SDK call; as a field initializer it runs in the
     * constructor, so it is set before any method can use it, even though it is declared last.
     */
    private final ISdkCallback mCallback = new BaseSdkCallback();
}
