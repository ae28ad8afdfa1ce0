/*
 * Defines the calls a game makes into a channel SDK adapter: setup, login and account actions,
 * payment, role reporting, protocol pages, and forwarding of Activity lifecycle events. Results
 * come back asynchronously through the ISdkCallback passed in. The implementation fixes the
 * meaning of each varargs or array parameter, as BiliUOSDK does for login and pay.
 */
package com.yh.hunter3.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * SDK 对外接口
 */
public interface ISDK {
	/**
	 * Must come before init; in BiliUOSDK, init only reports the result that create's asynchronous
	 * setup recorded.
	 */
	void create(Activity activity, ISdkCallback callback, Bundle _save); // 初始化
	void init(Activity activity, ISdkCallback callback, Object... args);
	void login(Activity activity, ISdkCallback callback, Object... args);
	void logout(Activity activity, ISdkCallback callback, Object... args);
	void switchAccount(Activity activity, ISdkCallback callback, Object... params);
	void exitGame(Activity activity, ISdkCallback callback, Object... args);
    /**
     * Parameters are positional strings; BiliUOSDK reads ten of them, with indexes 6 and 7
     * skipped.
     */
    void pay(Activity activity, ISdkCallback callback, String[] params);
	void updateRoleInfo(Activity activity, Object... args);
	void getUserInfo(Activity activity, ISdkCallback callback, Object... args);
	void showFloatIcon(Activity activity, ISdkCallback callback, Object... args);
	void hideFloatIcon(Activity activity, ISdkCallback callback, Object... args);
	void openHomePage(Activity activity, ISdkCallback callback, Object... args);
	void JumpToBiliCommun(Activity activity, Object... args);
	String getChannel();
	String getSdkVersion();
    /**
     * In BiliUOSDK this is built on login success and is empty otherwise.
     */
    String getLoginToken();
    int getSubChannelId(); //渠道号SubId
    boolean isLogin();

	void showPrivacyProtocol(Activity activity);
	void showUserProtocol(Activity activity);

	void cancelAccount(Activity activity, ISdkCallback callback, Object... args);	// 销毁账号

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
	void onStart(Activity activity);
	void onBackPressed(Activity activity);
	void onPause(Activity activity);
	void onResume(Activity activity);
	void onStop(Activity activity);
	void onDestroy(Activity activity);
	void onRestart(Activity activity);
	void onNewIntent(Activity activity, Intent intent);
	void onSaveInstanceState(Activity activity, Bundle outState);
	void onConfigurationChanged(Activity activity, Configuration newConfig);
	void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
