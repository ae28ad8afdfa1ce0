/*
 * Connects the game's AbsGameSdk calls to the UC SDK. init registers an SDKEventReceiver whose
 * @Subscribe methods turn UC events into callbacks on the game's listeners, often posted to a
 * main-looper Handler. In login, UC returns a sid in event 4, and the backend exchanges it for a
 * User that is kept in mUser. In payment, an OrderModel is built from mUser and curPlayer, the
 * backend turns it into a signed order, and UC's pay screen opens; events 7 and 8 then set and
 * read payStarted to decide the result. The expected order is setUserListener, then init, then
 * login, and only then a pay call, because the pay paths read mUser and curPlayer.
 */
package com.obratix.android.uo.imp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.obratix.android.uo.AbsGameSdk;
import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.ObraTixErrorCode;
import com.obratix.android.uo.ObraTixProxyHelper;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.ExiterListener;
import com.obratix.android.uo.callback.OrderCallbackListener;
import com.obratix.android.uo.callback.OrderListCallbackListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.model.HistoryOrderModel;
import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;
import com.obratix.android.uo.model.UserParam;
import com.obratix.android.uo.utils.LogUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * UC 渠道SDK 接入
 */
public class UCGameSdkImp extends AbsGameSdk {

    /**
     * 是否已经登录到uc账号
     */
    public boolean UCLogined = false;

    /**
     * 当前activity是否为被带到前台的重复实例，是则finish掉
     * true -- repeat,false -- not repeat
     */
    public boolean mRepeatCreate = false;

    /**
     * Holds the data string of the launching intent, captured in onSplashCreate and passed to UC
     * as "pullup_info" in init, so it is only non-null if onSplashCreate ran first.
     */
    private String pullupInfo = null;

    /**
     * Replaced on every init call; events 1 and 2 report to whichever listener was set last.
     */
    private CallbackListener initListener;
    /**
     * Set by doUCPay; event 8 reports the payment outcome to it.
     */
    private CallbackListener payListener;
    private ExiterListener exitListener;
    /**
     * Created in init on the main looper; the receiver callbacks that post through it rely on init
     * having run.
     */
    private Handler handler;
    /**
     * Holds the order returned by the backend, not the local one; event 8 reads its trade numbers.
     */
    private OrderModel mOrder;//记录当前购买的商品信息
    /**
     * Set by login and reused for the backend sid exchange and for re-login on an account switch.
     */
    private Activity loginActivity;
    /**
     * Guards initSdk so that repeated init calls only re-register the receiver and swap the
     * listener.
     */
    private boolean isInit = false;

    //监听器
    SDKEventReceiver receiver = new SDKEventReceiver() {
        //SDK初始化成功
        @Subscribe(event = 1)
        private void onInitSucc() {
            // Posted to the main-thread handler so that initListener is invoked on the main
            // thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (initListener != null) {
                        LogUtils.e("初始化成功");
                        initListener.onSuccess(new Bundle());
                    }
                }
            });
        }

        //SDK初始化失败
        @Subscribe(event = 2)
        private void onInitFailed(final String data) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (initListener != null) {
                        LogUtils.e("初始化失败：" + data);
                        // UC's failure text is passed through under error code -101.
                        initListener.onFailed(new ObraTixError(-101, data));
                    }
                }
            });

        }

        //登录成功，通过sid，到服务端验证
        @Subscribe(event = 4)
        private void onLoginSucc(final String sid) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread; the sid is only proof of the UC login, and the game
                    // user comes from the backend exchange.
                    handleLoginSuccess(sid);
                }

            });
        }

        //登录失败
        @Subscribe(event = 5)
        private void onLoginFailed(String desc) {
            // Unlike init and login success, this is called directly rather than posted, so it
            // runs on whatever thread UC delivers the event on.
            userListener.onLoginFailed(new ObraTixError(-104, desc));
        }

        //用户登出
        @Subscribe(event = 13)
        private void onLogoutSucc() {
            // as logout does: a logout from UC's own screens drops the account too
            curPlayer = null;
            mUser = null;
            userListener.onLogout();
        }

        //登出失败
        @Subscribe(event = 14)
        private void onLogoutFailed() {

        }

        //退出游戏成功
        @Subscribe(event = 15)
        private void onExit(String desc) {
            //退出游戏
            if (exitListener != null) {
                // exitListener is only set in exit(), so this does nothing if the exit flow was
                // not started through exit().
                exitListener.onExit();
            }
        }

        //取消退出游戏
        @Subscribe(event = 16)
        private void onExitCanceled(String desc) {


        }

        //交易发起成功
        @Subscribe(event = 7)
        private void onPaySucc(OrderInfo orderInfo) {
            // A started payment only sets payStarted. The game is told the result when UC returns
            // to the game in event 8.
            LogUtils.e("### onPaySucc ###");
            // Both a pay listener and a backend-built order must exist; otherwise the flag stays
            // false and event 8 reports failure.
            if (payListener != null && mOrder != null) {
                payStarted = true;
            } else {
                payStarted = false;
            }
        }


        //交易结束返回游戏
        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            // 返回至游戏结束充值
            if (payListener != null) {
                // Example: event 7 followed by event 8 gives a success bundle, while event 8
                // alone, as when the user backs out, gives payFailed.
                if (payStarted) {
                    //充值成功后把cp_out_trade_no返回给游戏，bs_out_trade_no留作备用
                    Bundle bundle = new Bundle();
                    // out_trade_no carries the game's own order number, and bs_out_trade_no
                    // carries the backend number.
                    bundle.putString("out_trade_no", mOrder.cp_out_trade_no);
                    bundle.putString("bs_out_trade_no", mOrder.bs_trade_no);
                    payListener.onSuccess(bundle);
                } else {
                    //充值失败
                    payListener.onFailed(ObraTixErrorCode.payFailed());
                }
            }

            // Reset here so that a later event 8 with no new event 7 is treated as a failure.
            payStarted = false;
        }

        //切换用户
        @Subscribe(event = 23)
        private void onAccountSwitchRequest(String sid) {
            LogUtils.e("### onAccountSwitchRequest ###");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The game is told of the logout first, then UC login is reopened on
                    // loginActivity; a following event 4 completes the switch through
                    // handleLoginSuccess.
                    userListener.onLogout();
                    try {
                        UCGameSdk.defaultSdk().login(loginActivity, null);
                    } catch (AliNotInitException e) {
                        userListener.onLoginFailed(new ObraTixError(-104, "SDK未初始化或正在初始化"));
                    } catch (AliLackActivityException e) {
                        userListener.onLoginFailed(new ObraTixError(-104, "activity为空,请检查Login activity"));
                    }
                }
            });


        }

    };

    /**
     * Written by event 7, read and reset by event 8, and reset again at the start of each doUCPay.
     */
    private boolean payStarted = false;

    @Override
    public void init(Activity activity, CallbackListener listener) {
        LogUtils.e("init");
        // The receiver is registered on every init call, before the isInit check.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
        handler = new Handler(Looper.getMainLooper());
        initListener = listener;
        if (!isInit) {
            LogUtils.e("初始化UC SDK");
            BSGameInfo mGameInfo = BSGameInfo.getInstance();
            ParamInfo gameParamInfo = new ParamInfo();
            // Integer.valueOf throws NumberFormatException if the configured ids are not numeric;
            // isInit then stays false.
            gameParamInfo.setCpId(Integer.valueOf(mGameInfo.channelCpId));
            gameParamInfo.setGameId(Integer.valueOf(mGameInfo.channelAppId));
            // Server id 0 here matches the "serverId" of "0" sent with each payment.
            gameParamInfo.setServerId(0);
            gameParamInfo.setOrientation(mGameInfo.isLandScape() ? UCOrientation.LANDSCAPE : UCOrientation.PORTRAIT);
            /**
             * 显示充值记录
             */
            gameParamInfo.setEnablePayHistory(true);
            /**
             * 不显示切换账号
             */
            gameParamInfo.setEnableUserChange(false);
            SDKParams sdkParams = new SDKParams();
            sdkParams.put("gameParams", gameParamInfo);
            //true 开启调试模式
            sdkParams.put("debugMode", false);
            // May be null when the launching intent had no data URI or onSplashCreate did not run.
            sdkParams.put("pullup_info", pullupInfo);
            try {
                // The outcome arrives later through events 1 and 2, not through this method.
                UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
            } catch (AliLackActivityException e) {
                e.printStackTrace();
            }
            // Set even when initSdk threw AliLackActivityException, so later init calls do not
            // call initSdk again.
            isInit = true;
        }
    }

    @Override
    public boolean onSplashCreate(Activity activity, Bundle savedInstanceState) {
        // The base result is returned unless the intent is null or this is a repeated instance.
        boolean isQuit = super.onSplashCreate(activity, savedInstanceState);
        LogUtils.e("onSplashCreate");
        Intent intent = activity.getIntent();
        if (intent == null) {
            return false;
        } else {
            //重复创建的activity直接finish掉
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                LogUtils.e("onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
                mRepeatCreate = true;
                activity.finish();
                return false;
            }

            // getDataString returns null when the intent carries no data URI.
            pullupInfo = intent.getDataString();
            LogUtils.e("onSplashCreate info : " + pullupInfo);
        }

        return isQuit;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        LogUtils.e("onCreate");
        Intent intent = activity.getIntent();
        if (intent == null) {
            LogUtils.e("onCreate intent is null!");
            return;
        }

        LogUtils.e("onCreate intent: " + intent.getDataString());
        //重复创建的activity直接finish掉
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            LogUtils.e("onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
            mRepeatCreate = true;
            activity.finish();
            return;
        }

        if (pullupInfo != null) {
            LogUtils.e(pullupInfo.toString());
        }
    }

    private void handleLoginSuccess(final String sid) {
        // If login was never called, loginActivity is null and a login success event is dropped
        // without any callback.
        if (loginActivity != null) {
            // Built from the UC sid and the literal "uc", with the first two values left empty.
            UserParam param = new UserParam("", "", sid, "uc");
            ObraTixProxyHelper.doGetBSOpenId(loginActivity, new UserListener() {
                @Override
                public void onLoginSuccess(User user) {
                    // mUser is set before the game is notified, so isLogin already returns true
                    // inside the game's callback.
                    mUser = user;
                    userListener.onLoginSuccess(user);
                }

                @Override
                public void onLogout() {
                    userListener.onLogout();
                }

                @Override
                public void onLoginFailed(ObraTixError obraTixError) {
                    // For error code 500109 the game's failure listener is not called; logout
                    // clears mUser and curPlayer and asks UC to log out.
                    if (obraTixError.getErrorCode() == 500109) {
                        logout(loginActivity);
                        return;
                    }

                    userListener.onLoginFailed(obraTixError);
                }
            }, param);
        }
    }

    /**
     * 登录
     */
    @Override
    public void login(Activity activity) {
        try {
            // Stored before the UC call so that events 4 and 23 can reach the activity.
            loginActivity = activity;
            UCGameSdk.defaultSdk().login(activity, null);

        } catch (AliLackActivityException ale) {

            ale.printStackTrace();
            // SDK引用程序的Activity为空
            userListener.onLoginFailed(new ObraTixError(-104, ale.getMessage()));
        } catch (AliNotInitException e) {
            e.printStackTrace();
            // Not-initialised maps to -101 and a missing activity to -104, the same codes the init
            // and login events use.
            userListener.onLoginFailed(new ObraTixError(-101, e.getMessage()));
        }
    }

    /**
     * 是否登录
     */
    @Override
    public boolean isLogin(Activity activity) {
        // Depends only on mUser, which is set only after the backend exchange succeeds, not on the
        // UC login alone.
        return mUser != null;
    }

    /**
     * 注销，切换用户
     */
    @Override
    public void logout(Activity activity) {
        try {
            // Local state is cleared before the UC call, so isLogin returns false even if UC
            // logout throws.
            curPlayer = null;
            mUser = null;

            UCGameSdk.defaultSdk().logout(activity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出游戏
     *
     * @param activity activity
     */
    @Override
    public void exit(Activity activity, ExiterListener exiterListener) {
        try {
            exitListener = exiterListener;
            // Stored before the UC call so that event 15 can reach it; on either exception onExit
            // is called directly, so the game still gets its exit callback.
            UCGameSdk.defaultSdk().exit(activity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
            exitListener.onExit();
        } catch (AliNotInitException e) {
            e.printStackTrace();
            exitListener.onExit();
        }
    }

    @Override
    public void setUserListener(UserListener userListener) {
        super.setUserListener(userListener);

        // Sets the field that the receiver and the login callbacks read.
        this.userListener = userListener;

    }

    /**
     * 按产品id支付
     *
     * @param activity    activity
     * @param productId   产品id
     * @param callbackListener 支付回调
     */
    @Override
    public void singleGamePay(Activity activity, String productId, CallbackListener callbackListener) {
        checkExtData();
        // 生成订单
        OrderModel order = new OrderModel(mUser.userID, mUser.channelUName, String.valueOf(curPlayer.roleInfo.id), curPlayer.roleInfo.name, curPlayer.serverInfo.id, productId);

        // The channel cp id comes from the manifest-loaded settings, not from the caller.
        order.channel_cp_id = BSGameInfo.getInstance().channelCpId;

        order.subject = productId;
        // The fee is fixed at 999 here, but doUCPay charges the total_fee returned by the backend;
        // if that is 999 UC receives "9.99".
        order.total_fee = 999;

        doUCPay(activity, callbackListener, order);
    }

    /**
     * 查询历史订单
     */
    @Override
    public void queryHistoryOrders(Activity activity, int query_period, int max_results, String nextPageToken, final OrderListCallbackListener callbackListener) {

        // Note the argument order: nextPageToken comes before max_results. The inner listener
        // forwards both outcomes unchanged.
        ObraTixProxyHelper.queryHistoryOrder(activity, mUser, query_period, nextPageToken, max_results, new OrderListCallbackListener() {
            @Override
            public void onSuccess(List<HistoryOrderModel> result, boolean hasMore, String nextPageToken) {
                callbackListener.onSuccess(result, hasMore, nextPageToken);
            }

            @Override
            public void onFailed(ObraTixError obraTixError) {
                callbackListener.onFailed(obraTixError);
            }
        });
    }

    /**
     * 支付
     *
     * @param activity     activity
     * @param moneyAmount  价格 (分)
     * @param productName  购买的物品
     * @param tradeNo      游戏订单号
     * @param callbackListener 支付回调
     */
    @Override
    public void pay(Activity activity, int moneyAmount, String productName, int productCount, String tradeNo, String subject, String extInfo, CallbackListener callbackListener) throws IllegalStateException {
        checkExtData();
        // moneyAmount is in fen, and doUCPay converts the backend's fee to yuan.
        OrderModel order = new OrderModel(mUser.userID, String.valueOf(curPlayer.roleInfo.id), curPlayer.roleInfo.name, curPlayer.serverInfo.id, moneyAmount, productCount, tradeNo, subject, extInfo);
        order.channel_cp_id = BSGameInfo.getInstance().channelCpId;
        doUCPay(activity, callbackListener, order);
    }

    /**
     * 按订单信息支付
     *
     * @param activity    activity
     * @param orderModel  订单信息
     * @param callbackListener 支付回调
     */
    @Override
    public void pay(Activity activity, com.obratix.android.uo.model.OrderInfo orderModel, CallbackListener callbackListener) throws IllegalStateException {
        checkExtData();
        int moneyAmount = orderModel.moneyAmount;
        int productCount = orderModel.productCount;
        String tradeNo = orderModel.tradeNo;
        String subject = orderModel.subject;
        String extInfo = orderModel.extInfo;
        String productName = orderModel.productName;
        OrderModel order = new OrderModel(mUser.userID, String.valueOf(curPlayer.roleInfo.id), curPlayer.roleInfo.name, curPlayer.serverInfo.id, moneyAmount, productCount, tradeNo, productName, subject, extInfo);
        // The caller's sign and notify URL go to the backend, while UC receives uc_sign and
        // notify_url from the backend's reply.
        order.channel_sign = orderModel.order_sign;
        order.notify_url = orderModel.notify_url;
        order.channel_cp_id = BSGameInfo.getInstance().channelCpId;
        doUCPay(activity, callbackListener, order);

    }

    /**
     * Resets payStarted and stores the listener, then builds the order on the backend. UC payment
     * opens only once that order comes back, and it uses the returned notify URL, sign and fee
     * rather than the local order's.
     */
    private void doUCPay(final Activity activity, final CallbackListener callbackListener, final OrderModel order) {
        // Cleared so that a flag left from an earlier payment cannot make the next event 8 report
        // success.
        payStarted = false;
        payListener = callbackListener;
        ObraTixProxyHelper.doBuildOrder(activity, order, new OrderCallbackListener() {
            @Override
            public void onSuccess(OrderModel updateOrder) {
                // Replaces the previous order, so event 8 reports the trade numbers of the latest
                // built order.
                mOrder = updateOrder;

                final SDKParams sdkParams = new SDKParams();
                sdkParams.put("serverId", "0");

                sdkParams.put("notifyUrl", mOrder.notify_url);
                // UC's cpOrderId is the backend trade number, not the game's tradeNo.
                sdkParams.put("cpOrderId", updateOrder.bs_trade_no);
                // Uses the UC account id of the logged-in user, so mUser must still be set when
                // the backend replies.
                sdkParams.put("accountId", mUser.channelUID);//传入uc账号ID
                sdkParams.put("signType", "MD5");
                sdkParams.put("sign", mOrder.uc_sign);

                //cp (分) -> uc 支付SDK(元)
                DecimalFormat df = new DecimalFormat("0.00");
                // Converts fen to yuan with two decimals: a total_fee of 1999 becomes 19.99,
                // formatted as "19.99".
                String amount = df.format((float) mOrder.total_fee / 100);
                sdkParams.put("amount", amount);

                LogUtils.e("sdkParams:" + sdkParams.toString());
                try {
                    // Any exception from UC pay is reported as payFailed, and payStarted stays
                    // false.
                    UCGameSdk.defaultSdk().pay(activity, sdkParams);
                } catch (Exception ale) {
                    ale.printStackTrace();
                    callbackListener.onFailed(ObraTixErrorCode.payFailed());
                }
            }

            @Override
            public void onFailed(ObraTixError error) {
                // The backend failure is forwarded as is, and UC pay is never opened.
                callbackListener.onFailed(error);
            }
        });
    }

    @Override
    public void setUserExtData(Activity activity, UserExtData userExtData) {
        super.setUserExtData(activity, userExtData);

        // Only complete EnterServer, CreateRole and LevelUp data is sent to UC; other types reach
        // only the base class.
        if (userExtData.dataType == UserExtData.Type.EnterServer && userExtData.isComplete()) {
            // 上传进入游戏数据
            submitExtData(userExtData, activity);
        } else if (userExtData.dataType == UserExtData.Type.CreateRole && userExtData.isComplete()) {
            // 上传创建角色数据
            submitExtData(userExtData, activity);
        } else if (userExtData.dataType == UserExtData.Type.LevelUp && userExtData.isComplete()) {
            // 上传角色升级数据
            submitExtData(userExtData, activity);
        }
    }

    private void submitExtData(UserExtData userExtData, Activity activity) {
        SDKParams sdkParams = new SDKParams();
        // 玩家角色ID
        sdkParams.put("roleId", String.valueOf(userExtData.roleInfo.id));
        sdkParams.put("roleName", userExtData.roleInfo.name);
        // The level goes through its string form into a long, so a string that is not a whole
        // number throws NumberFormatException, which is not caught here.
        sdkParams.put("roleLevel", Long.parseLong(String.valueOf(userExtData.roleInfo.level)));
        // 区服ID
        sdkParams.put("zoneId", userExtData.serverInfo.cp_id);
        // 区服名称
        sdkParams.put("zoneName", userExtData.serverInfo.cp_name);
        // 创建角色时间，毫秒转为秒
        if (!TextUtils.isEmpty(userExtData.roleInfo.roleCreateTime)) {
            // Milliseconds become seconds, for example "1500000000500" becomes 1500000000. When
            // the value is empty roleCTime is left out, and a non-numeric value throws
            // NumberFormatException.
            long cTime = Long.parseLong(userExtData.roleInfo.roleCreateTime) / 1000;
            sdkParams.put("roleCTime", cTime);
            LogUtils.e("传入创角时间:" + userExtData.roleInfo.roleCreateTime + "   处理后时间:" + cTime);
        }
        // 上报角色数据
        try {
            // The caught exceptions are only printed, and the game gets no signal that the report
            // failed.
            UCGameSdk.defaultSdk().submitRoleData(activity, sdkParams);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
        LogUtils.e("UCGameSDK.defaultSDK().submitExtendData");
        LogUtils.e("#####用户信息接口结束");
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        // A finished duplicate returns early, so the receiver stays registered with UC's shared
        // defaultSdk instance.
        if (mRepeatCreate) {
            LogUtils.e("onDestroy is repeat activity!");
            return;
        }

        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
    }

    @Override
    public void onStart(Activity activity) {
        // Beyond the base call, the repeat check here only logs.
        super.onStart(activity);
        if (mRepeatCreate) {
            LogUtils.e("onStart is repeat activity!");
            return;
        }
    }

    @Override
    public void onRestart(Activity activity) {
        // Same pattern: only the base call runs, with a log line for a repeated instance.
        super.onRestart(activity);
        if (mRepeatCreate) {
            LogUtils.e("onRestart is repeat activity!");
            return;
        }
    }

    @Override
    public void onStop(Activity activity) {
        // Only the base call runs; a repeated instance adds a log line.
        super.onStop(activity);
        if (mRepeatCreate) {
            LogUtils.e("onStop is repeat activity!");
            return;
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        // New intents are not read for pullup data here, only by the base call.
        super.onNewIntent(activity, intent);
        if (mRepeatCreate) {
            LogUtils.e("onNewIntent is repeat activity!");
            return;
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Activity results are handled only by the base call.
        super.onActivityResult(activity, requestCode, resultCode, data);
        if (mRepeatCreate) {
            LogUtils.e("onActivityResult is repeat activity!");
            return;
        }
    }

    @Override
    public void onResume(Activity activity) {
        // Only the base call runs; nothing UC-specific happens on resume.
        super.onResume(activity);
        if (mRepeatCreate) {
            LogUtils.e("onResume is repeat activity!");
            return;
        }
    }

    @Override
    public void onPause(Activity activity) {
        // Only the base call runs; nothing UC-specific happens on pause.
        super.onPause(activity);
        if (mRepeatCreate) {
            LogUtils.e("onPause is repeat activity!");
            return;
        }
    }

}
