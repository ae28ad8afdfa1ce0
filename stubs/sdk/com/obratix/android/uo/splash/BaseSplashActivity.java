/*
 * Stand-in for the union sign-in framework's splash screen (com.obratix.android.uo): hands the
 * splash create to the proxy, shows a plain screen in the subclass's colour for SPLASH_MS, then
 * calls onSplashStop().
 */
package com.obratix.android.uo.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;

import com.obratix.android.uo.GameSdkProxyCommonImp;

public abstract class BaseSplashActivity extends Activity {
    public static final long SPLASH_MS = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        loadGameSdkProxy().onSplashCreate(this, savedInstanceState);
        if (isFinishing()) {
            return;
        }
        View splash = new View(this);
        splash.setBackgroundColor(getBackgroundColor());
        setContentView(splash);
        new Handler(Looper.getMainLooper()).postDelayed(this::onSplashStop, SPLASH_MS);
    }

    public int getBackgroundColor() {
        return Color.WHITE;
    }

    public abstract void onSplashStop();

    protected abstract GameSdkProxyCommonImp loadGameSdkProxy();
}
