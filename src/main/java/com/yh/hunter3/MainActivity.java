/*
 * Hosts the Unity player and connects it to the SDK layer, Android services and a full-screen
 * in-app browser overlay. onCreate keeps Unity paused while SDKMgr creates its SDK. If createSdk
 * returns false, resumeUnity runs at once: it starts crash reporting, requests startup permissions
 * and resumes the player; otherwise Unity stays paused until resumeUnity is called. Most lifecycle
 * callbacks are forwarded to SdkFactory after the base call, and _lockUnityPlayer stops onResume
 * from restarting Unity while the lock is held. Most public methods are entry points called from
 * Unity, and results go back through UnitySendMessage; the crash callback reads state that Unity
 * sets earlier (_isFocus, _currentProtoNo, rootDir).
 */
package com.yh.hunter3;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;
import com.yh.hunter3.sdk.SDKMgr;
import com.yh.hunter3.sdk.SdkFactory;
import com.yh.hunter3.utils.AndroidDeviceInfo;
import com.yh.hunter3.utils.FileStorageHelper;
import com.yh.hunter3.utils.GameUtil;
import com.yh.hunter3.utils.LogUtil;
import com.yh.hunter3.utils.MemoryStatusUtil;
import com.yh.hunter3.utils.PermissionManager;
import com.yh.hunter3.utils.PlayerRecordUtil;
import com.yh.hunter3.utils.ShakeUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class MainActivity extends UnityPlayerActivity
{
    /**
     * Set in onCreate to the PlayerRecordUtil singleton and kept static so it can be read without
     * an activity reference.
     */
    public static PlayerRecordUtil RecordInstance;
    /**
     * Static so isForeGround can answer without an instance; set true in onResume and false in
     * onPause.
     */
    static boolean _isForeGround = false;
    /**
     * Prefix joined directly to "crash_log" with no separator, so it must end with a path
     * separator for the folder to be created inside it; while empty the folder path is the
     * relative "crash_log".
     */
    public static String rootDir = "";
    /**
     * When false, the crash callback skips writing the crash_sign.txt marker; the value is also
     * included in every crash report's crashType field.
     */
    boolean _isFocus = true;

    /**
     * True between pauseUnity and resumeUnity, so onResume leaves the player paused while the lock
     * is held.
     */
    private boolean _lockUnityPlayer = false;
    /**
     * Last value passed to SaveCrashInfo, added to crash reports as "proto".
     */
    private int _currentProtoNo = 0;
    /**
     * Makes restartGame one-shot: once set, later calls return immediately.
     */
    private boolean isExitGame = false;

    /**
     * Created by showWebViewWithUrl and torn down by closeWebViewEx, only on the UI thread; null
     * whenever no overlay is shown.
     */
    WebView mWebView = null;
    private RelativeLayout mWebViewParent = null;

    @Override
    protected  void onCreate(Bundle _bundle)
    {
        // The existing comment notes that debug builds always get logging; isDebug tests the
        // debuggable flag of the installed app.
        super.onCreate(_bundle);
        //debug模式，强制开启log
        if(isDebug()) {
            LogUtil.enable();
        }
        LogUtil.AndroidLog("MainActivity onCreate");

        // The crash callback gets the record helper again through getPlayerRecordUtil rather than
        // reading this field.
        RecordInstance = getPlayerRecordUtil();

        //初始化SDK
        pauseUnity();
        // The activity must be set on SDKMgr before createSdk runs. A false return resumes Unity
        // here; on true, Unity stays paused until resumeUnity is called.
        SDKMgr.getInstance().setActivity(this);
        boolean ret = SDKMgr.getInstance().createSdk(_bundle);
        //sdk没有其他工作，释放Unity主线程被挂起的锁
        if(ret == false)
            resumeUnity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkFactory.getInstance().onActivityResult(this, requestCode, resultCode,data);
    }

    //以下全部请实现super方法，SDK通过活动生命周期管理回调数据
    @Override
    protected void onStart(){
        super.onStart();
        SdkFactory.getInstance().onStart(this);
    }

    @Override
    protected void onPause(){
        super.onPause();
        _isForeGround = false;
        SdkFactory.getInstance().onPause(this);
    }

    @Override
    protected void onResume(){
        super.onResume();
        _isForeGround = true;
        // If the SDK still holds the lock, the player stays paused, but the SDK's onResume is
        // still called.
        if(!_lockUnityPlayer)
            mUnityPlayer.resume();
        SdkFactory.getInstance().onResume(this);
    }

    @Override
    protected void onStop(){
        super.onStop();
        SdkFactory.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        SdkFactory.getInstance().onDestroy(this);
    }

    @Override
    protected void onRestart(){
        super.onRestart();
        SdkFactory.getInstance().onRestart(this);
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        SdkFactory.getInstance().onNewIntent(this, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SdkFactory.getInstance().onConfigurationChanged(this,newConfig);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        SdkFactory.getInstance().onSaveInstanceState(this,outState);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState){
        // Unlike the other lifecycle hooks, this one is not forwarded to SdkFactory.
        super.onRestoreInstanceState(savedInstanceState);
    }

    //监听手机上的返回键，弹出SDK退出界面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // The back key starts the SDK exit flow, but the event still reaches the default
            // handler, which can go on to call onBackPressed.
            SDKMgr.getInstance().exitSDK();
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SdkFactory.getInstance().onBackPressed(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The SDK sees every result first. Only for PermissionManager.REQUEST_CODE is each
        // permission reported to Unity in order, and any denial is saved once after the loop.
        // Example: two permissions, granted then denied, send PermissionGranted, then
        // PermissionDenied, then call SaveRefused once. For any other code, receiverFailure stays
        // false and nothing is saved.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SdkFactory.getInstance().onRequestPermissionsResult(this,requestCode,permissions,grantResults);
        //通知每个权限的结果，如果有拒绝的权限，则记录下来
        int i;
        boolean receiverFailure = false;
        if (requestCode == PermissionManager.REQUEST_CODE)
        {
            for (i = 0; i < permissions.length; i++)
            {
                final String permission = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED){
                    OnPermissionGranted(permission);
                    continue;
                }

                OnPermissionDenied(permission);
                receiverFailure = true;
            }
        }
        if(receiverFailure) {
            PermissionManager.SaveRefused(this);
        }
    }


    //main activity
    public void pauseUnity(){
        // The lock is set before pausing so that an onResume in between does not resume the
        // player.
        _lockUnityPlayer = true;
        mUnityPlayer.pause();
    }

    public void resumeUnity(){
        // Clearing the lock also runs the startup work held back in onCreate: crash reporting and
        // the startup permission requests begin only after the SDK has released Unity.
        _lockUnityPlayer = false;
        InitCrash(getApplicationContext());
        PermissionManager.RequestPermissionOnCreate(this);
        mUnityPlayer.resume();
    }

    /**
     * Builds a Bugly strategy whose callback adds context to each crash report, limits uploads by
     * process name, and then starts crash reporting.
     */
    private void InitCrash(Context context)
    {
        // 初始化Bugly
        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(context);
        userStrategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {

            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String tag, String exp,
                                                          String stack) {
                // While focused, crash types 0, 2 and 4 write the current time as
                // yyyy-MM-dd-HH-mm-ss into rootDir + "crash_log/crash_sign.txt", replacing any
                // earlier content. Failures are printed and ignored so the report map is still
                // built.
                if(_isFocus){
                    if(crashType==0 || crashType==2 || crashType==4){
                        File fileFolder = new File(rootDir + "crash_log");
                        try{
                            fileFolder.mkdirs();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // mkdirs reports failure through its return value, which is ignored, so
                        // the folder's existence is checked again before writing.
                        if(fileFolder.exists()){
                            File file = new File(fileFolder, "crash_sign.txt");
                            try{
                                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);
                                Date now = new Date();
                                PrintWriter printWriter = new PrintWriter(file);
                                printWriter.write(df.format(now));
                                printWriter.flush();
                                printWriter.close();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // LinkedHashMap keeps the fields in insertion order. crashType carries the focus
                // flag and the last protocol number; for example type 2, unfocused, proto 1005
                // gives "2:isFocus=false,proto=1005".
                Map<String, String> retMap = new LinkedHashMap<>(10);
                retMap.put("crashType", crashType+":isFocus="+_isFocus+",proto="+_currentProtoNo);
                retMap.put("errorType", tag);
                retMap.put("errorMessage", exp);
                retMap.put("errorStack", stack);
                // For the same crash types, the player records are reloaded from storage and added
                // as one entry each, keyed by index; index 0 becomes "********** ErrorRecord 0
                // **********".
                if(crashType==0 || crashType==2 || crashType==4){
                    MainActivity.this.getPlayerRecordUtil().ReadFromMMP();
                    String playerRecordStr[] = MainActivity.this.getPlayerRecordUtil().OutputAll();
                    for(int i=0;i<playerRecordStr.length;i++){
                        String key = String.format(Locale.CHINA, "********** ErrorRecord %d **********",i);
                        retMap.put(key, playerRecordStr[i]);
                    }
                }

                return retMap;
            }

            // 如果回调内容过多，可以放在需要的时候再重新获取
            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType,
                                                           String errorMessage, String errorStack)
            {
                try {
                    // Returns a fixed UTF-8 payload as the extra crash data; any exception gives
                    // null.
                    return "Extra data.".getBytes(StandardCharsets.UTF_8);
                } catch (Exception e) {
                    return null;
                }
            }
        });

        // 获取当前包名
        String packageName = context.getPackageName();
        // 获取当前进程名
        String processName = getProcessName(android.os.Process.myPid());

        // 只在主进程上报
        userStrategy.setUploadProcess(processName==null || processName.equals(packageName));
        // Uploads were limited just above to a process whose name equals the package name, or one
        // whose name could not be read (null). The false argument turns off Bugly's debug mode.
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, userStrategy);
    }

    // 获取当前进程名
    private String getProcessName(int pid) {
        // Reads the first line of /proc/<pid>/cmdline. trim strips the trailing NUL padding,
        // because String.trim removes every character at or below a space. Any error is printed
        // and gives null, and the reader is closed on every path.
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    //sdk window->unity window
    public void sendMessageToSDKManager(String _message)
    {
        // Calls the SdkActStatusHandler method on Unity's "SDKManager" object with the raw message
        // string.
        UnityPlayer.UnitySendMessage("SDKManager", "SdkActStatusHandler", _message);
    }

    //权限结果通知unity
    public void OnPermissionGranted(String permission)
    {
        // Unity's "AndroidInterface" object receives one call per permission, with the permission
        // name as the argument.
        UnityPlayer.UnitySendMessage("AndroidInterface", "PermissionGranted", permission);
    }
    public void OnPermissionDenied(String permission)
    {
        UnityPlayer.UnitySendMessage("AndroidInterface", "PermissionDenied", permission);
    }
    //开始 unity调用 插件的函数
    public PlayerRecordUtil getPlayerRecordUtil()
    {
        return PlayerRecordUtil.getInstance();
    }
    public static boolean isForeGround() {
        return _isForeGround;
    }
    public void SaveCrashInfo(int _protoNo)
    {
        // Only stores the number; it is read when a crash report is built.
        _currentProtoNo = _protoNo;
    }
    public void SetSdCardDir(String _rootDir)
    {
        rootDir = _rootDir;
    }

    public SDKMgr getSDKMgr()
    {
        // SDKMgr is checked against this activity every time, before the instance is handed to
        // Unity.
        SDKMgr.getInstance().checkActivity(this);
        return SDKMgr.getInstance();
    }

    public int GetGlVersion(){
        final ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        // reqGlEsVersion holds the major version in the upper 16 bits and the minor in the lower
        // 16, e.g. 0x30002 for OpenGL ES 3.2.
        return info.reqGlEsVersion;
    }

    public MemoryStatusUtil getMemoryStatusUtil()
    {
        return MemoryStatusUtil.getInstance();
    }

    public ShakeUtil getShakeUtil(){
        return ShakeUtil.getInstance();
    }
    public AndroidDeviceInfo getAndroidDeviceInfo(){return AndroidDeviceInfo.getInstance();}

    public int GetPss()
    {
        return MemoryStatusUtil.getInstance().GetPss(this);
    }
    //拷贝资源到SdCard中
    public boolean CopyFileToSdCard(String _fileName,String _outputName){
        return FileStorageHelper.copyFilesFromAssets(this,_fileName,_outputName);
    }

    //检测网络是否可用
    public boolean checkNetworkConnection(){
        // True if Wi-Fi or mobile is available, which is not the same as connected. A type whose
        // NetworkInfo is null counts as unavailable.
        boolean wifi_state = false, mobile_state = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (wifiNetworkInfo != null) {
            wifi_state = wifiNetworkInfo.isAvailable();
        }
        if (mobileNetworkInfo != null) {
            mobile_state = mobileNetworkInfo.isAvailable();
        }
        return wifi_state | mobile_state;
    }

    public boolean isWifi(){
        // True only when an active network exists and its type is Wi-Fi.
        boolean state = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo!=null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                state = true;
            }
        }
        return state;
    }

    public void restartGame(int _time){

        if (isExitGame){
            return;
        }
        // Never reset, because this method always ends the process.
        isExitGame = true;

        //结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
        try{
            Context mContext = getApplicationContext();
            // Starts a fresh task for the package's launch activity. If the launch intent is
            // missing, getComponent throws, the error is printed, and the exit in finally still
            // runs.
            mContext.startActivity(Intent.makeRestartActivityTask(mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName()).getComponent()));
        }catch ( Exception e ){
            e.printStackTrace();
        }finally {
            // Exiting in finally ends the process whether or not the restart intent was sent.
            Runtime.getRuntime().exit(0);
            System.exit(0);
        }
    }

    public void GetWritePermission(){
        PermissionManager.RequestPermissionWrite(this);
    }
    public void setFocus(boolean _isFocus){
        this._isFocus = _isFocus;
    }

    public void copyTextToClipboard(String text)
    {
        GameUtil.copyTextToClipboard(this,text);
    }

    public String getClipBoardText()
    {
        return GameUtil.getClipBoardText(this);
    }

    public void RequestPermissionWriteSetting(){
        PermissionManager.RequestPermissionWriteSetting(this);
    }

    public int GetBrightness(){
        return GameUtil.GetBrightness(this);
    }

    public void SetBrightness(int _brightness){
        // Brightness changes only when WRITE_SETTINGS is granted; otherwise the call does nothing.
        if(PermissionManager.checkPermissionGranted(this, Manifest.permission.WRITE_SETTINGS))
            GameUtil.SetBrightness(this,_brightness);
    }

    public boolean CheckInternetPermission(){
        return PermissionManager.checkPermissionGranted(this, Manifest.permission.INTERNET);
    }

    public boolean IsMultiWindow(){
        // isInMultiWindowMode exists only from API 24 (N), so older devices report false.
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N)
            return false;

        return isInMultiWindowMode();
    }

    public boolean IsEmulator(){
        return (getAndroidDeviceInfo().IsEmulator(getApplicationContext()));
    }
    public boolean isDebug(){
        // True when the installed app has the debuggable flag.
        return (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }
    private void closeWebViewEx()
    {
        // Blanks the page, clears history, detaches the WebView from its parent, destroys it, and
        // then removes the overlay container. Each step checks for null, so repeated calls do
        // nothing. Must run on the UI thread, which is why public callers go through
        // runOnUiThread.
        if(mWebView!=null){
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();

            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if(parent!=null)
                parent.removeView(mWebView);

            // Destroyed only after it has been removed from the view tree, then the field is
            // cleared so later checks see no WebView.
            mWebView.destroy();
            mWebView = null;
        }

        if(mWebViewParent!=null){
            mWebViewParent.removeAllViews();
            ViewGroup parent = (ViewGroup)mWebViewParent.getParent();
            if(parent!=null)
                parent.removeView(mWebViewParent);

            mWebViewParent = null;
        }
    }
    public void closeWebView()
    {
        // Posting to the UI thread lets Unity's thread call this; closeWebViewEx touches views.
        runOnUiThread(() -> {
            closeWebViewEx();
        });
    }

    /**
     * On the UI thread, closes any existing overlay and then builds a new one: a dark top bar with
     * a centered title, back, forward and close buttons, and a thin progress bar along its bottom,
     * with the WebView filling the space below. Only one overlay exists at a time.
     */
    public void showWebViewWithUrl(String _url){

        runOnUiThread(() -> {

            closeWebViewEx();

            mWebViewParent = new RelativeLayout(this.getApplicationContext());
            RelativeLayout.LayoutParams parentLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mWebViewParent.setLayoutParams(parentLayout);
            mWebViewParent.setBackgroundColor(Color.WHITE);
            // Added to the root of the decor view, so the white overlay covers the Unity view.
            ViewGroup content = (ViewGroup) this.getWindow().getDecorView().getRootView();
            content.addView(mWebViewParent);

            //WebView Area Size
            Rect contentRect = new Rect();
            getWindowManager().getDefaultDisplay().getRectSize(contentRect);

            // The bar is 10% of the display height. A 1080-pixel-high display gives 108, and
            // progressHeight below is max(108/15, 3) = 7.
            int statusBarHeight = (int)(contentRect.height()*0.1);

            RelativeLayout barContainerRelative = new RelativeLayout(this.getApplicationContext());
            barContainerRelative.setId(View.generateViewId());
            barContainerRelative.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
            ((RelativeLayout.LayoutParams)barContainerRelative.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP);
            barContainerRelative.setBackgroundColor(Color.DKGRAY);
            mWebViewParent.addView(barContainerRelative);

            TextView titleView = new TextView(this.getApplicationContext());
            titleView.setGravity(Gravity.CENTER);
            // The title is 60% of the display width and centered, which leaves the sides for the
            // buttons.
            titleView.setLayoutParams(new RelativeLayout.LayoutParams((int)(contentRect.width()*0.6), ViewGroup.LayoutParams.MATCH_PARENT));
            ((RelativeLayout.LayoutParams)titleView.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
            titleView.setText("");
            titleView.setTextColor(Color.WHITE);
            titleView.setTextSize(-1);
            titleView.setTextSize((int)(statusBarHeight*0.8));
            titleView.setTypeface(titleView.getTypeface(),Typeface.BOLD);
            barContainerRelative.addView(titleView);
            //标题字号自动缩放
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
            {
                // On API 26 and later, the text auto-sizes between 1 and 17 in steps of 1, in unit
                // 1 (TypedValue.COMPLEX_UNIT_DIP); this replaces the fixed size set above.
                titleView.setAutoSizeTextTypeUniformWithConfiguration(1, 17, 1, 1);
            }

            ProgressBar progressBar = new ProgressBar(this.getApplicationContext(), null, android.R.attr.progressBarStyleHorizontal);
            // Starting at 5 shows some progress before the first onProgressChanged.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
                progressBar.setProgress(5,true);
            else
                progressBar.setProgress(5);
            int progressHeight = Math.max(statusBarHeight/15,3);
            progressBar.setMinimumHeight(progressHeight);
            progressBar.setMinimumWidth(contentRect.width());
            progressBar.setIndeterminate(false);
            progressBar.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,progressHeight));
            ((RelativeLayout.LayoutParams)progressBar.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            barContainerRelative.addView(progressBar);

            RelativeLayout.LayoutParams webViewLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The WebView is placed below the bar by the bar's generated id, so the id must exist
            // before this rule is added.
            webViewLayout.addRule(RelativeLayout.BELOW,barContainerRelative.getId());
            webViewLayout.addRule(RelativeLayout.ALIGN_LEFT,barContainerRelative.getId());
            mWebView = new WebView(this.getApplicationContext());
            mWebView.setLayoutParams(webViewLayout);
            mWebViewParent.addView(mWebView);

            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.loadUrl(_url);

            //链接在当前WebView内打开
            mWebView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView _webView, String _url) {
                    // Loading the URL here and returning true keeps link navigation inside this
                    // WebView instead of handing it to another app.
                    _webView.loadUrl(_url);
                    return true;
                }
            });

            //close button
            ImageButton closeBtn = new ImageButton(this.getApplicationContext());
            closeBtn.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            ViewGroup.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            closeBtn.setLayoutParams(closeLayoutParams);
            closeBtn.setBackgroundColor(Color.TRANSPARENT);
            ((RelativeLayout.LayoutParams) closeBtn.getLayoutParams()).setMargins(0, 0, (int)(statusBarHeight*0.5), 0);
            ((RelativeLayout.LayoutParams) closeBtn.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ((RelativeLayout.LayoutParams) closeBtn.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
            barContainerRelative.addView(closeBtn);

            //event
            closeBtn.setOnClickListener(v->{
                // Clicks already run on the UI thread; closeWebView posts the close there again.
                closeWebView();
            });

            //add back button
            ImageButton backBtn = new ImageButton(this.getApplicationContext());
            backBtn.setImageResource(android.R.drawable.ic_media_play);
            // Mirrors the play icon horizontally so it points left and serves as a back arrow; the
            // forward button uses the same icon unmirrored.
            backBtn.setScaleX(-1);
            backBtn.setColorFilter(getResources().getColor( android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);
            ViewGroup.LayoutParams backLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            backBtn.setLayoutParams(backLayoutParams);
            backBtn.setBackgroundColor(Color.TRANSPARENT);
            ((RelativeLayout.LayoutParams) backBtn.getLayoutParams()).setMargins((int)(statusBarHeight*0.5), 0, 0, 0);
            ((RelativeLayout.LayoutParams) backBtn.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            ((RelativeLayout.LayoutParams) backBtn.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
            barContainerRelative.addView(backBtn);
            // The id is assigned here, before forwardBtn's RIGHT_OF rule reads backBtn.getId().
            backBtn.setId(View.generateViewId());

            //event
            backBtn.setOnClickListener(v->{
                if(mWebView!=null && mWebView.canGoBack())
                    mWebView.goBack();
            });
            // Back and forward stay hidden until a page finishes loading and the history allows
            // that direction.
            backBtn.setVisibility(View.INVISIBLE);

            //add forward button
            ImageButton forwardBtn = new ImageButton(this.getApplicationContext());
            forwardBtn.setImageResource(android.R.drawable.ic_media_play);
            forwardBtn.setColorFilter(getResources().getColor( android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);
            ViewGroup.LayoutParams forwardLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            forwardBtn.setLayoutParams(forwardLayout);
            forwardBtn.setBackgroundColor(Color.TRANSPARENT);
            ((RelativeLayout.LayoutParams) forwardBtn.getLayoutParams()).setMargins((int)(statusBarHeight*0.5), 0, 0, 0);
            ((RelativeLayout.LayoutParams) forwardBtn.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
            ((RelativeLayout.LayoutParams) forwardBtn.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF,backBtn.getId());
            barContainerRelative.addView(forwardBtn);
            forwardBtn.setOnClickListener(v->{
                if(mWebView!=null && mWebView.canGoForward())
                    mWebView.goForward();
            });
            forwardBtn.setVisibility(View.INVISIBLE);

            //web view
            mWebView.setWebChromeClient(new WebChromeClient(){

                @Override
                public void onReceivedTitle(WebView _webView, String _title) {
                    // The bar's title follows the page title whenever the WebView reports one.
                    titleView.setText(_title);
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        progressBar.setProgress(newProgress,true);
                    else
                        progressBar.setProgress(newProgress);

                    // At 100, back and forward visibility is refreshed from the history. After a
                    // 500 ms delay the bar fades out over 500 ms and is then set to GONE. Any
                    // value below 100 makes it visible again, so each new navigation shows it.
                    if (newProgress>=100){

                        if(mWebView!=null){
                            if(mWebView.canGoBack())
                                backBtn.setVisibility(View.VISIBLE);
                            else
                                backBtn.setVisibility(View.INVISIBLE);

                            if(mWebView.canGoForward())
                                forwardBtn.setVisibility(View.VISIBLE);
                            else
                                forwardBtn.setVisibility(View.INVISIBLE);
                        }

                        // new Handler() binds to the calling thread's looper, which is the UI
                        // thread for these WebView callbacks.
                        new Handler().postDelayed(()->{

                            AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
                            anim.setDuration(500);
                            anim.setRepeatCount(0);

                            anim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }
                                @Override
                                public void onAnimationEnd(Animation animation) {

                                    // GONE only after the fade ends, so the bar disappears
                                    // smoothly instead of vanishing at once.
                                    progressBar.setVisibility(View.GONE);
                                }
                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });

                            progressBar.startAnimation(anim);

                        },500);

                    }
                    else
                        progressBar.setVisibility(View.VISIBLE);
                }
            });
        });
    }

}
