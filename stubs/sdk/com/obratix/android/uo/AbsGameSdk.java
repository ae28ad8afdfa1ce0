/*
 * Stand-in for the union sign-in framework's base of a channel adapter (com.obratix.android.uo):
 * holds the user listener, the signed-in user and the reported role, and gives every lifecycle
 * call an empty default.
 */
package com.obratix.android.uo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.ExiterListener;
import com.obratix.android.uo.callback.OrderListCallbackListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.model.OrderInfo;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;

public abstract class AbsGameSdk {
    protected UserListener userListener;
    protected User mUser;
    protected UserExtData curPlayer;

    public abstract void init(Activity activity, CallbackListener listener);

    public abstract void login(Activity activity);

    public abstract boolean isLogin(Activity activity);

    public abstract void logout(Activity activity);

    public abstract void exit(Activity activity, ExiterListener listener);

    public abstract void singleGamePay(Activity activity, String productId, CallbackListener listener);

    public abstract void queryHistoryOrders(Activity activity, int period, int maxResults, String nextPageToken,
                                            OrderListCallbackListener listener);

    public abstract void pay(Activity activity, int moneyAmount, String productName, int productCount, String tradeNo,
                             String subject, String extInfo, CallbackListener listener) throws IllegalStateException;

    public abstract void pay(Activity activity, OrderInfo orderInfo, CallbackListener listener) throws IllegalStateException;

    public void setUserListener(UserListener userListener) {
        this.userListener = userListener;
    }

    public void setUserExtData(Activity activity, UserExtData userExtData) {
        curPlayer = userExtData;
    }

    /** Pay needs a signed-in user and a reported role. */
    protected void checkExtData() throws IllegalStateException {
        if (mUser == null) {
            throw new IllegalStateException("not logged in");
        }
        if (curPlayer == null) {
            throw new IllegalStateException("no role reported");
        }
    }

    /** Returns whether the splash should quit; the base never asks it to. */
    public boolean onSplashCreate(Activity activity, Bundle savedInstanceState) {
        return false;
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
