/*
 * Stand-in for the union sign-in framework's game settings (com.obratix.android.uo). They are read
 * once from the application's manifest meta-data: bs_channel_id, bs_channel_cp_id,
 * bs_channel_app_id, bs_landscape, bs_privacy_url and bs_user_url.
 */
package com.obratix.android.uo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class BSGameInfo {
    private static BSGameInfo instance = new BSGameInfo();

    public String channelId = "";
    public String channelCpId = "";
    public String channelAppId = "";
    public String privacyUrl = "";
    public String userProtocolUrl = "";
    private boolean landScape = true;

    public static BSGameInfo getInstance() {
        return instance;
    }

    public static void loadFromManifest(Context context) {
        BSGameInfo info = new BSGameInfo();
        try {
            ApplicationInfo app = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = app.metaData != null ? app.metaData : new Bundle();
            info.channelId = text(meta, "bs_channel_id");
            info.channelCpId = text(meta, "bs_channel_cp_id");
            info.channelAppId = text(meta, "bs_channel_app_id");
            info.privacyUrl = text(meta, "bs_privacy_url");
            info.userProtocolUrl = text(meta, "bs_user_url");
            info.landScape = !"false".equals(text(meta, "bs_landscape"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        instance = info;
    }

    private static String text(Bundle meta, String key) {
        Object value = meta.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public boolean isLandScape() {
        return landScape;
    }
}
