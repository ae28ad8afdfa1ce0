/*
 * Receives results from an ISDK implementation, with separate methods for init, login, logout, pay
 * and exit. The integer constants are status codes grouped in numeric ranges: 10s for init, 20s
 * for login, 30s for pay, 50s for exit, 60s for account switching and user info, and 70s for a
 * service SDK. INIT_DATA_SDK_SUCCESS is 40.
 */
package com.yh.hunter3.sdk;

import android.app.Activity;

public interface ISdkCallback {
	public static final int INIT_SUCCESS = 10;
	public static final int INIT_FAILURE = 11;
	public static final int INIT_DATA_SDK_SUCCESS = 40;


	public static final int LOGIN_SUCCESS = 20;
	public static final int LOGIN_FAILURE = 21;
	public static final int LOGIN_CANCEL = 22;
	public static final int LOGIN_OTHER = 23;
	public static final int LOGIN_ALERT = 24;
	public static final int LOGIN_INVALID = 25;
	public static final int LOGIN_LOGOUT = 26;		// 登出
	public static final int LOGIN_STATUS = 27;		// 获取登录状态

	public static final int PAY_SUCCESS = 30;
	public static final int PAY_FAILURE = 31;
	public static final int PAY_CANCEL = 32;
	public static final int PAY_PAYING = 33;
	public static final int PAY_OTHER = 34;
	public static final int PAY_NO_CALLBACK = 35;
	public static final int PAY_ALERT = 36;

	public static final int EXIT_CONFIRM = 50;
	public static final int EXIT_CANCEL = 51;

	public static final int SWITCH_SUCCESS = 60;
	public static final int SWITCH_FAILURE = 61;

	public static final int GET_USER_INFO_SUCCESS = 65;
	public static final int GET_USER_INFO_FAILURE = 66;
	public static final int GET_DEVICE_INFO = 67;

	public static final int SERVICE_SDK_INIT_SUCCESS = 70;
	public static final int SERVICE_SDK_INIT_FAILURE = 71;
	public static final int SERVICE_SDK_NEW_MESSAGE = 72;

	/**
	 * 发送渠道code
	 */
	void sendCode(int code);

	void initSuccess(Activity activity, String channel, String channelName);
	void initFail(String msg);
	/**
	 * BiliUOSDK calls this when the proxy's init succeeds; initSuccess or initFail follows only
	 * when init is called later.
	 */
	public void initComplete(Activity activity);
	public void initDataSuccess(Activity activity, String... data);

    public void loginSuccess(String token);
    /**
     * code is one of the LOGIN_ constants; BiliUOSDK sends LOGIN_FAILURE, LOGIN_CANCEL or
     * LOGIN_OTHER.
     */
    public void loginFail(int code, String msg);

	public void logout(String msg);

	public void paySuccess(String msg);
	/**
	 * BiliUOSDK passes the trade number, error code and message joined by '|'.
	 */
	public void payFail(String msg);

	public void exitGame(Activity activity);
}
