/*
 * Holds the one platform SDK implementation and forwards each call to it, passing the activity,
 * callback and extra arguments through unchanged. Every forward first checks that an SDK is
 * stored, so calls made before createSdk do nothing and the getters fall back to fixed defaults.
 * The single instance comes from a nested holder class, which the JVM initializes on the first
 * getInstance call.
 */
package com.yh.hunter3.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public class SdkFactory {
    /**
     * Null until createSdk stores one; every method below tests it before use.
     */
    private ISDK mSdk;

    private SdkFactory() {
    }

    /**
     * Holder idiom: the instance is built when Holder is first loaded, and JVM class
     * initialization makes that happen once, even if several threads call at the same time.
     */
    public static SdkFactory getInstance() {
        return Holder.mInstance;
    }

    public boolean HasSdk() {
        return mSdk != null;
    }

    /**
     * Stores the SDK before calling its create, replacing any earlier one; a null sdk clears the
     * slot and skips create, leaving HasSdk false.
     */
    public void createSdk(ISDK sdk, Activity activity, ISdkCallback callback, Bundle bundle) {
        mSdk = sdk;
        if (mSdk != null) {
            mSdk.create(activity, callback, bundle);
        }
    }

    /**
     * The varargs arrive as an Object array; with no extra arguments the SDK receives an empty
     * array rather than null.
     */
    public void initSdk(Activity activity, ISdkCallback callback, Object... args) {
        if (mSdk != null) {
            mSdk.init(activity, callback, args);
        }
    }

    public void login(Activity activity, ISdkCallback callback, Object... args) {
        if (mSdk != null) {
            mSdk.login(activity, callback, args);
        }
    }

    public void logout(Activity activity, ISdkCallback callback, Object... args) {
        if (mSdk != null) {
            mSdk.logout(activity, callback, args);
        }
    }

    public void switchAccount(Activity activity, ISdkCallback callback, Object... args) {
        if (mSdk != null) {
            mSdk.switchAccount(activity, callback, args);
        }
    }

    public void exitGame(Activity activity, ISdkCallback callback, Object... args) {
        if (mSdk != null) {
            mSdk.exitGame(activity, callback, args);
        }
    }

    /**
     * pay takes a String array instead of varargs and passes it through as is.
     */
    public void pay(Activity activity, ISdkCallback callback, String[] args) {
        if (mSdk != null) {
            mSdk.pay(activity, callback, args);
        }
    }

    public void updateRoleInfo(Activity activity, Object... args) {
        if (mSdk != null) {
            mSdk.updateRoleInfo(activity, args);
        }
    }

    public void JumpToBiliCommun(Activity activity, Object... args) {
        if (mSdk != null) {
            mSdk.JumpToBiliCommun(activity, args);
        }
    }

    public void getUserInfo(Activity activity, ISdkCallback callback, Object... args) {
        if (mSdk != null) {
            mSdk.getUserInfo(activity, callback, args);
        }
    }

    public void openHomePage(Activity activity, ISdkCallback callback, Object... args) {
        if (mSdk != null) {
            mSdk.openHomePage(activity, callback, args);
        }
    }

    public void showFloatIcon(Activity activity, ISdkCallback callback, Object... args) {
        if (mSdk != null) {
            mSdk.showFloatIcon(activity, callback, args);
        }
    }

    public void hideFloatIcon(Activity activity, ISdkCallback callback, Object... args) {
        if (mSdk != null) {
            mSdk.hideFloatIcon(activity, callback, args);
        }
    }

    /**
     * Fallbacks when no SDK is stored: an empty channel here, version "1.0", not logged in, an
     * empty token and sub channel id 0.
     */
    public String getChannel() {
        if (mSdk != null) {
            return mSdk.getChannel();
        }
        return "";
    }

    public String getSdkVersion() {
        if (mSdk != null) {
            return mSdk.getSdkVersion();
        }
        return "1.0";
    }

    public void showPrivacyProtocol(Activity activity) {
        if (mSdk != null) {
            mSdk.showPrivacyProtocol(activity);
        }
    }

    public void showUserProtocol(Activity activity) {
        if (mSdk != null) {
            mSdk.showUserProtocol(activity);
        }
    }

    public boolean isLogin() {
        if (mSdk != null) {
            return mSdk.isLogin();
        }
        return false;
    }

    public String getLoginToken() {
        if (mSdk != null) {
            return mSdk.getLoginToken();
        }
        return "";
    }

    public int getSubChannelId() {
        if (mSdk != null) {
            return mSdk.getSubChannelId();
        }
        return 0;
    }

    /**
     * The capitalized name forwards to the SDK's lowercase cancelAccount.
     */
    public void CancelAccount(Activity activity, ISdkCallback callback, Object... args) {
        if (mSdk != null) {
            mSdk.cancelAccount(activity, callback, args);
        }
    }

    /**
     * This and the lifecycle hooks below are forwarded only once an SDK is stored; before that
     * they are dropped.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mSdk != null) {
            mSdk.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onStart(Activity activity){
        if (mSdk != null){
            mSdk.onStart(activity);
        }
    }

    public void onBackPressed(Activity activity){
        if (mSdk != null){
            mSdk.onBackPressed(activity);
        }
    }

    public void onPause(Activity activity){
        if (mSdk != null){
            mSdk.onPause(activity);
        }
    }

    public void onResume(Activity activity){
        if (mSdk != null){
            mSdk.onResume(activity);
        }
    }

    public void onStop(Activity activity){
        if (mSdk != null){
            mSdk.onStop(activity);
        }
    }

    public void onDestroy(Activity activity){
        if (mSdk != null){
            mSdk.onDestroy(activity);
        }
    }

    public void onRestart(Activity activity){
        if (mSdk != null){
            mSdk.onRestart(activity);
        }
    }

    public void onNewIntent(Activity activity, Intent intent){
        if (mSdk != null){
            mSdk.onNewIntent(activity, intent);
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig){
        if (mSdk != null){
            mSdk.onConfigurationChanged(activity, newConfig);
        }
    }

    public void onSaveInstanceState(Activity activity, Bundle outState){
        if (mSdk != null){
            mSdk.onSaveInstanceState(activity, outState);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults){
        if (mSdk != null){
            mSdk.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    /**
     * Nested class whose static initializer creates the shared SdkFactory.
     */
    public static class Holder {
        public static SdkFactory mInstance = new SdkFactory();
    }
}
