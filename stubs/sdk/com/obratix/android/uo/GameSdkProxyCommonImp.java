/*
 * Stand-in for the union sign-in framework's proxy (com.obratix.android.uo): forwards the game's
 * calls to the channel adapter it is made with, opens the protocol pages named in the manifest
 * meta-data, and closes an account only when the user info names the signed-in user.
 */
package com.obratix.android.uo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.ExiterListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.model.OrderInfo;
import com.obratix.android.uo.model.UserExtData;

public class GameSdkProxyCommonImp {
    protected final AbsGameSdk gameSdk;

    protected GameSdkProxyCommonImp(AbsGameSdk gameSdk) {
        this.gameSdk = gameSdk;
    }

    /** The channel id from the manifest; throws NumberFormatException when it is not a number. */
    public int channelid() {
        return Integer.parseInt(BSGameInfo.getInstance().channelId);
    }

    public void setUserListener(UserListener listener) {
        gameSdk.setUserListener(listener);
    }

    public void init(Activity activity, CallbackListener listener) {
        gameSdk.init(activity, listener);
    }

    public void login(Activity activity, int channel) {
        gameSdk.login(activity);
    }

    public void logout(Activity activity) {
        gameSdk.logout(activity);
    }

    public void exit(Activity activity, ExiterListener listener) {
        gameSdk.exit(activity, listener);
    }

    /** Releases the channel SDK before the process ends. */
    public void destroy(Activity activity) {
        gameSdk.onDestroy(activity);
    }

    public void pay(Activity activity, OrderInfo orderInfo, CallbackListener listener) {
        gameSdk.pay(activity, orderInfo, listener);
    }

    public void setUserExtData(Activity activity, UserExtData data) {
        gameSdk.setUserExtData(activity, data);
    }

    public void showPrivacyProtocol(Activity activity) {
        open(activity, BSGameInfo.getInstance().privacyUrl);
    }

    public void showUserProtocol(Activity activity) {
        open(activity, BSGameInfo.getInstance().userProtocolUrl);
    }

    private static void open(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void closeAccountWithUserInfo(final String userInfo, final CallbackListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Bundle bundle = new Bundle();
            boolean enabled = gameSdk.mUser != null && gameSdk.mUser.userID.equals(userInfo);
            bundle.putString("data", "{\"enabled\":\"" + enabled + "\"}");
            listener.onSuccess(bundle);
        });
    }

    public boolean onSplashCreate(Activity activity, Bundle savedInstanceState) {
        return gameSdk.onSplashCreate(activity, savedInstanceState);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        gameSdk.onCreate(activity, savedInstanceState);
    }

    public void onStart(Activity activity) {
        gameSdk.onStart(activity);
    }

    public void onRestart(Activity activity) {
        gameSdk.onRestart(activity);
    }

    public void onResume(Activity activity) {
        gameSdk.onResume(activity);
    }

    public void onPause(Activity activity) {
        gameSdk.onPause(activity);
    }

    public void onStop(Activity activity) {
        gameSdk.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        gameSdk.onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        gameSdk.onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        gameSdk.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        gameSdk.onSaveInstanceState(activity, outState);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        gameSdk.onConfigurationChanged(activity, newConfig);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        gameSdk.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
