/*
 * Splash screen that chooses its background color, gives the base class its SDK proxy, and opens
 * MainActivity when the splash ends. A permission result for PermissionManager.REQUEST_CODE saves
 * a refusal if any permission in it was denied.
 */
package com.yh.hunter3;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;

import com.obratix.android.uo.GameSdkProxyCommonImp;
import com.obratix.android.uo.imp.GameSdkProxy;
import com.obratix.android.uo.splash.BaseSplashActivity;
import com.yh.hunter3.utils.PermissionManager;

public class SplashActivity extends BaseSplashActivity {



    @Override
    public int getBackgroundColor() {
        // One specific package name gets a light gray background; every other build uses white.
        if (getPackageName().equals("com.bilibili.hunter3.m4399")){
            return Color.parseColor("#F7F7F7");
        }else {
            return Color.WHITE;
        }
    }

    @Override
    public void onSplashStop() {

        startActivity(new Intent(this,MainActivity.class));
        // finish removes the splash from the back stack, so pressing Back in the game does not
        // return here.
        finish();
    }

    @Override
    protected GameSdkProxyCommonImp loadGameSdkProxy() {
        return GameSdkProxy.sharedInstance();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        int i;
        if (requestCode == PermissionManager.REQUEST_CODE)
        {
            for (i = 0; i < permissions.length; i++)
            {
                // break stops at the first denial, so SaveRefused runs at most once per result.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED){
                    PermissionManager.SaveRefused(this);
                    break;
                }
            }
        }
    }
}
