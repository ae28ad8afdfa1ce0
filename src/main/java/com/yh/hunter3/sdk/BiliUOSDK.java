/*
 * Connects the GameSdkProxy singleton to the ISDK contract, turning game calls into proxy calls
 * and proxy results into ISdkCallback notifications. create must run first: it registers this
 * object as the proxy's UserListener and starts proxy init, whose success callback sets
 * bInitResult. Login, logout, account switching, role reports and most lifecycle forwards check
 * that flag before they touch the proxy. Login results arrive later through onLoginSuccess,
 * onLoginFailed and onLogout, which update loginToken and loginStatus and report to the callback
 * stored by create. Pay, exit and account cancellation report through listeners created for each
 * call.
 */
package com.yh.hunter3.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.bilibili.hunter3.aligames.R;
import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.ExiterListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.imp.GameSdkProxy;
import com.obratix.android.uo.model.OrderInfo;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;
import com.yh.hunter3.utils.LogUtil;

import java.util.Locale;

import org.json.JSONObject;

public class BiliUOSDK implements ISDK, UserListener {
    /**
     * Built in the init success callback from the channelTemp resource and sub_channel_id, so
     * getChannel returns an empty string until init has succeeded.
     */
    private String yh_sdk_channel = "";
    /**
     * Set true only by the proxy's init success callback and set false by create and by init
     * failure; while it is false, most entry points return without calling the proxy.
     */
    private boolean bInitResult = false;
    /**
     * Set by onLoginSuccess and reset by onLoginFailed and onLogout, together with loginToken.
     */
    private boolean loginStatus = false;
    private String loginToken = "";

    private String channel_name;                  ///子渠道名
    private String channel_server_id;             ///yh 的区服码
    private String channel_uid;                  ///渠道uid
    private String channel_token;                ///渠道token
    private String channel_user_name;            ///渠道用户名

    private String bili_uid;                     ///bilibili uid
    private String bili_access_token;
    private String bili_server_name;

    private int sub_channel_id;                   ///bili子渠道号
    /**
     * Starts as the paycallurl resource, but each pay call replaces it with args[9].
     */
    private String pay_callback_url;              ///渠道支付回调地址

    //币站游戏信息
    private UserExtData.Role role;
    /**
     * Both role and server are created on the first updateRoleInfo and reused afterwards, so
     * optional role fields keep their values from earlier reports when a later JSON leaves them
     * out.
     */
    private UserExtData.Server server;

    /**
     * Stored by create; login, logout and back-press results go to this callback rather than to
     * the callback argument of the individual call.
     */
    private ISdkCallback mCallback;

    /**
     * Reads the server id, server name and pay callback URL from resources, then registers the
     * listener before init so that any login event the proxy raises reaches this object. Proxy
     * onCreate is forwarded at once without waiting for init. Init success calls initComplete;
     * init failure only logs and leaves bInitResult false, so the callback hears nothing until
     * init is called.
     */
    @Override
    public void create(final Activity activity, final ISdkCallback callback, Bundle saveinstance) {
        LogUtil.AndroidLog("SDK 初始化");

        channel_server_id = activity.getString(R.string.serverid);
        bili_server_name = activity.getString(R.string.servername);
        pay_callback_url = activity.getString(R.string.paycallurl);

        bInitResult = false;
        mCallback = callback;
        GameSdkProxy.sharedInstance().setUserListener(this);
        GameSdkProxy.sharedInstance().init(activity, new CallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                LogUtil.AndroidLog("初始化成功");
                bInitResult = true;
                channel_name = "";
                try {
                    // A NumberFormatException here falls back to sub channel 0, so the channel
                    // string is still built.
                    sub_channel_id = GameSdkProxy.sharedInstance().channelid();
                } catch (NumberFormatException exception) {
                    LogUtil.AndroidLog(exception.getMessage());
                    sub_channel_id = 0;
                }
                // The channelTemp resource is used as a format pattern with the sub channel number
                // as its argument.
                yh_sdk_channel = String.format(activity.getString(R.string.channelTemp), sub_channel_id);
                // Only sub channel 48 gets a channel name, "tx"; every other id leaves it empty.
                if( sub_channel_id == 48 ) {
                    channel_name = "tx";
                }
                callback.initComplete(activity);
            }

            @Override
            public void onFailed(ObraTixError err) {
                LogUtil.AndroidLog(String.format(Locale.CHINA, "初始化失败 ErrorCode: %d ErrorMessage: %s", err.getErrorCode(), err.getErrorMessage()));
                bInitResult = false;
            }
        });

        GameSdkProxy.sharedInstance().onCreate(activity, saveinstance);
    }

    public void GetOAID(Activity activity) {
    }

    /**
     * Starts nothing itself and only reports the outcome recorded by create, so a call made before
     * the proxy's init callback has fired gets initFail with an empty message.
     */
    @Override
    public void init(final Activity activity, final ISdkCallback callback, Object... args) {
        if (bInitResult) {
            callback.initSuccess(activity, yh_sdk_channel, channel_name);
        } else {
            callback.initFail("");
        }
    }

    /**
     * Maps the first argument to the proxy's login mode: "qq" gives 1, "weixin" gives 2, and
     * anything else or no argument gives 0. Calls made before init succeeds return with no
     * callback. The outcome arrives later through onLoginSuccess or onLoginFailed, not through the
     * callback argument.
     */
    @Override
    public void login(final Activity activity, ISdkCallback callback, Object... args) {
        LogUtil.AndroidLog("SDK 登陆");

        if( !bInitResult ){
            return;
        }

        int channel = 0;
        if( args.length > 0 ){
            String curChs = String.valueOf(args[0]);
            if (curChs.equals("qq")) {
                channel = 1;
            } else  if (curChs.equals("weixin")) {
                channel = 2;
            }
        }
        GameSdkProxy.sharedInstance().login(activity, channel);
    }

    @Override
    public void logout(Activity activity, ISdkCallback callback, Object... args) {
        LogUtil.AndroidLog("SDK 登出");

        if( !bInitResult ){
            return;
        }

        GameSdkProxy.sharedInstance().logout(activity);
    }

    /**
     * Carried out only as a proxy logout; any onLogout the proxy then raises clears the token and
     * reports the logout to the stored callback.
     */
    @Override
    public void switchAccount(Activity activity, ISdkCallback callback, Object... args) {
        LogUtil.AndroidLog("SDK 切换账号");

        if( !bInitResult ){
            return;
        }

        GameSdkProxy.sharedInstance().logout(activity);
    }

    /**
     * Without a successful init it reports exit at once. Otherwise the proxy decides: it may call
     * onExit directly, or call onNo3rdExiterProvide, which shows a confirm dialog of its own.
     */
    @Override
    public void exitGame(final Activity activity, final ISdkCallback callback, Object... args) {
        LogUtil.AndroidLog("SDK 退出");

        if (!bInitResult) {
            callback.exitGame(activity);
            return;
        }

        GameSdkProxy.sharedInstance().exit(activity, new ExiterListener() {
            @Override
            public void onNo3rdExiterProvide() {
                // Both buttons share this listener; only the positive button goes on to onExit,
                // and the negative one just lets the dialog close.
                DialogInterface.OnClickListener listener = (dialog, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        onExit();
                    }
                };
                new AlertDialog.Builder(activity)
                        .setTitle("退出游戏")
                        .setMessage("真的要退出游戏吗？")
                        .setPositiveButton("退出", listener)
                        .setNegativeButton("取消", listener)
                        .show();
            }

            @Override
            public void onExit() {
                // The proxy is destroyed before the game is told to exit, both on the dialog path
                // and when the proxy calls onExit itself.
                GameSdkProxy.sharedInstance().destroy(activity);
                callback.exitGame(activity);
            }
        });
    }

    /**
     * Expects at least ten strings: 0 user id, 1 role id, 2 trade number, 3 amount as an integer,
     * 4 product name, 5 count as an integer, 8 sign and 9 notify URL; 6 and 7 are skipped. Fewer
     * elements throw ArrayIndexOutOfBoundsException, and a non-numeric amount or count throws
     * NumberFormatException, before the proxy is called.
     */
    @Override
    public void pay(final Activity activity, final ISdkCallback callback, String[] args) {
        int idx = 0;
        String userId = args[idx++];
        String roleId = args[idx++];
        String out_trade_no = args[idx++];
        int rmb = Integer.parseInt(args[idx++]);
        String name = args[idx++];
        int count = Integer.parseInt(args[idx++]);
        // args[6] 和 args[7] 这里不使用
        idx += 2;
        String relateSignNo = args[idx++];
        // Overwrites the resource value for this order and for later ones.
        pay_callback_url = args[idx++];

        // For user "u1", role "r2" and order "o3" this gives "u1-r2-o3", which travels with the
        // order as extInfo.
        String extInfo = userId + "-" + roleId + "-" + out_trade_no;
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.moneyAmount = rmb;
        orderInfo.productCount = count;
        orderInfo.productName = name;
        orderInfo.tradeNo = out_trade_no;
        orderInfo.subject = name;
        orderInfo.extInfo = extInfo;
        orderInfo.notify_url = pay_callback_url;
        orderInfo.order_sign = relateSignNo;

        GameSdkProxy.sharedInstance().pay(activity, orderInfo, new CallbackListener() {
            @Override
            public void onSuccess(Bundle data) {
                // The success report uses the trade number the proxy returns in the bundle, not
                // the local out_trade_no.
                String orderCode = data.getString("out_trade_no");
                LogUtil.AndroidLog(String.format(Locale.CHINA,"支付成功 订单: %s", orderCode));
                callback.paySuccess(orderCode);
            }

            @Override
            public void onFailed(ObraTixError err) {
                LogUtil.AndroidLog(String.format(Locale.CHINA,"支付失败 ErrorCode: %d, ErrorMessage: %s", err.getErrorCode(), err.getErrorMessage()));

                // Joins trade number, error code and message with '|', so the receiver can split
                // the string into three parts.
                String ext = String.format("%s|%s|%s", out_trade_no, err.getErrorCode(), err.getErrorMessage());
                callback.payFail(ext);
            }
        });
    }

    /**
     * Reports role data parsed from a JSON string in args[0]. The keys type, roleId, roleName,
     * level, serverId and serverName are required. roleType, powerNum, gameVipLevel, partyName and
     * gameMoney are applied only when present. Type 2 reports CreateRole and needs roleCTime, type
     * 3 reports LevelUp and needs levelTime, and any other type reports EnterServer.
     */
    @Override
    public void updateRoleInfo(final Activity activity, Object... args) {
        if( !bInitResult ){
            return;
        }
        UserExtData.Type type = UserExtData.Type.EnterServer;
        if (role == null) {
            // Placeholder objects are created on first use; the server starts from the resource
            // values read in create.
            role = new UserExtData.Role(0L, "", 0);
        }
        if (server == null) {
            server = new UserExtData.Server(channel_server_id, bili_server_name, "", "");
        }

        try {
            JSONObject jsObj = new JSONObject((String) args[0]);
            LogUtil.AndroidLog("SDK 用户信息:" + jsObj.toString());
            int reportType = Integer.parseInt(jsObj.getString("type")); ///角色信息状态的类型
            role.id = Long.parseLong(jsObj.getString("roleId")); 	///角色ID
            role.name = jsObj.getString("roleName"); 	///角色名
            role.level = jsObj.getInt("level"); 		///角色等级

            if( jsObj.has("roleType") ){
                role.roleType = jsObj.getString("roleType");
                LogUtil.AndroidLog("SDK 用户信息:" + role.roleType);
            }
            if( jsObj.has("powerNum") ){
                role.powerNum = Long.parseLong(jsObj.getString("powerNum"));
            }
            if( jsObj.has("gameVipLevel") ){
                role.gameVipLevel = Long.parseLong(jsObj.getString("gameVipLevel"));
            }
            if( jsObj.has("partyName") ){
                role.partyName = jsObj.getString("partyName");
            }
            if( jsObj.has("gameMoney") ){
                role.gameMoney = Long.parseLong(jsObj.optString("gameMoney"));
            }

            server.cp_id = jsObj.getString("serverId");				///渠道或者cp区服码
            server.cp_name = jsObj.getString("serverName"); //服务器名

            if (reportType == 2) {
                type = UserExtData.Type.CreateRole;
                role.roleCreateTime = String.valueOf(jsObj.getLong("roleCTime")); //角色创建时间
            } else if (reportType == 3) {
                type = UserExtData.Type.LevelUp;
                role.roleLevelupTime = String.valueOf(jsObj.getLong("levelTime")); //升级时间
            }

        } catch (Exception e) {
            // A parse error is only printed. Fields set before the failing key keep their new
            // values, and the report below still goes out with the type reached so far, which is
            // EnterServer if the type key itself failed.
            e.printStackTrace();
        }

        // 创角时再上报一次 EnterServer
        if( type == UserExtData.Type.CreateRole ){
            // A new role sends two reports, CreateRole and then EnterServer, both carrying the
            // same role and server objects.
            GameSdkProxy.sharedInstance().setUserExtData(activity, new UserExtData(UserExtData.Type.CreateRole, role, server));
            GameSdkProxy.sharedInstance().setUserExtData(activity, new UserExtData(UserExtData.Type.EnterServer, role, server));
        }
        else{
            GameSdkProxy.sharedInstance().setUserExtData(activity, new UserExtData(type, role, server));
        }
    }

    /**
     * This method and the four after it do nothing here; calls to them return without touching the
     * proxy or the callback.
     */
    @Override
    public void getUserInfo(Activity activity, ISdkCallback callback, Object... args) {

    }

    @Override
    public void showFloatIcon(Activity activity, ISdkCallback callback, Object... args) {

    }

    @Override
    public void hideFloatIcon(Activity activity, ISdkCallback callback, Object... args) {

    }

    @Override
    public void openHomePage(Activity activity, ISdkCallback callback, Object... args) {

    }

    @Override
    public void JumpToBiliCommun(Activity activity, Object... args) {

    }

    @Override
    public String getChannel() {
        return yh_sdk_channel;
    }

    @Override
    public String getSdkVersion() {
        return "1.0";
    }

    /**
     * Empty until onLoginSuccess builds it, and cleared again by login failure and by logout.
     */
    @Override
    public String getLoginToken() {
        return loginToken;
    }

    /**
     * 0 before init succeeds, or when the proxy's channel id could not be read.
     */
    @Override
    public int getSubChannelId() {
        return sub_channel_id;
    }

    @Override
    public boolean isLogin() {
        return loginStatus;
    }


    @Override
    public void showPrivacyProtocol(Activity activity) {
        GameSdkProxy.sharedInstance().showPrivacyProtocol(activity);
    }

    @Override
    public void showUserProtocol(Activity activity) {
        GameSdkProxy.sharedInstance().showUserProtocol(activity);
    }

    /**
     * args[0] is passed to the proxy as a string. On success the bundle's data entry is parsed as
     * JSON, and only an enabled value of "true" triggers a proxy logout; any other value or a
     * parse error just logs. A failure is only logged, and nothing reaches the callback.
     */
    @Override
    public void cancelAccount(Activity activity, ISdkCallback callback, Object... args) {
        String userInfo = String.valueOf(args[0]);
        GameSdkProxy.sharedInstance().closeAccountWithUserInfo(userInfo, new CallbackListener() {
            @Override
            public void onSuccess(Bundle data) {
                String bsData = data.getString("data");

                try {
                    JSONObject jsonObj = new JSONObject(bsData);
                    String result = jsonObj.getString("enabled");
                    if ("true".equals(result)) {
                        LogUtil.AndroidLog("注销账号成功");
                        GameSdkProxy.sharedInstance().logout(activity);
                    } else {
                        //注销功能未开启，不需要退出游戏
                        LogUtil.AndroidLog("账号功能未开启");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(ObraTixError obraTixError) {
                //注销失败流程逻辑
                LogUtil.AndroidLog("注销账号失败!");
            }
        });
    }

    /**
     * This lifecycle forward and the ones below return early until init has succeeded, except
     * onRequestPermissionsResult.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (!bInitResult) {
            return;
        }
        GameSdkProxy.sharedInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onStart(Activity activity) {
        if (!bInitResult) {
            return;
        }
        GameSdkProxy.sharedInstance().onStart(activity);
    }

    /**
     * Treats a back press as an exit request and passes the callback stored by create, so exit
     * confirmation follows the same dialog flow.
     */
    @Override
    public void onBackPressed(Activity activity) {
         if (!bInitResult) {
             return;
         }
        exitGame(activity, mCallback);
    }

    @Override
    public void onPause(Activity activity) {
         if (!bInitResult) {
            return;
         }
        GameSdkProxy.sharedInstance().onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        if (!bInitResult) {
            return;
        }
        GameSdkProxy.sharedInstance().onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        if (!bInitResult) {
            return;
        }
        GameSdkProxy.sharedInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        if (!bInitResult) {
            return;
        }
        GameSdkProxy.sharedInstance().onDestroy(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        if (!bInitResult) {
            return;
        }
        GameSdkProxy.sharedInstance().onRestart(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (!bInitResult) {
            return;
        }
        GameSdkProxy.sharedInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        if (!bInitResult) {
            return;
        }
        GameSdkProxy.sharedInstance().onSaveInstanceState(activity, outState);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (!bInitResult) {
            return;
        }
        GameSdkProxy.sharedInstance().onConfigurationChanged(activity, newConfig);
    }

    /**
     * Not gated on bInitResult, so permission results reach the proxy even before init completes.
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        GameSdkProxy.sharedInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * The token is the channel token, '#', the session id, '|' and the user id; for example "ct",
     * "s1" and "42" give "ct#s1|42". It goes to the callback stored in create, so create must have
     * run before any login event.
     */
    @Override
    public void onLoginSuccess(User user) {
        bili_uid = user.userID;
        bili_access_token = user.sessionid;
        channel_uid = user.channelUID;
        channel_token = user.channelToken;
        channel_user_name = user.channelUName;
        loginToken = String.format("%s#%s|%s", channel_token, bili_access_token, bili_uid);
        loginStatus = true;
        LogUtil.AndroidLog(String.format(Locale.CHINA,"登陆成功 uid: %s", bili_uid));
        mCallback.loginSuccess(loginToken);
    }

    @Override
    public void onLoginFailed(ObraTixError err) {
        int code = err.getErrorCode();
        String msg = err.getErrorMessage();
        LogUtil.AndroidLog(String.format(Locale.CHINA,"登陆失败 ErrorCode: %d ErrorMessage: %s", code, msg));
        loginToken = "";
        loginStatus = false;
        int loginError;
        // Proxy code -104 maps to LOGIN_FAILURE, -103 and -105 map to LOGIN_CANCEL, and any other
        // code maps to LOGIN_OTHER; the proxy message is passed through unchanged.
        if (code == -104) {
            loginError = ISdkCallback.LOGIN_FAILURE;
        } else if (code == -103 || code == -105) {
            loginError = ISdkCallback.LOGIN_CANCEL;
        } else {
            loginError = ISdkCallback.LOGIN_OTHER;
        }
        mCallback.loginFail(loginError, msg);
    }

    /**
     * Clears the token and the login status, then tells the stored callback with an empty message.
     */
    @Override
    public void onLogout() {
        LogUtil.AndroidLog("登出");
        loginToken = "";
        loginStatus = false;
        mCallback.logout("");
    }
}
