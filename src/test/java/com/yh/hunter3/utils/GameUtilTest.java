/*
 * Exercises GameUtil against Robolectric: a notice dialog posted on UnityPlayer.currentActivity,
 * reading an asset as text, reading activity meta-data registered through the package manager
 * shadow, and the certificate hash taken from the package's signatures.
 */
package com.yh.hunter3.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void showDialogPostsANoticeOnTheUnityActivity() {
        // ShowDialog shows its dialog on this static activity, so it must be set first.
        UnityPlayer.currentActivity = Robolectric.setupActivity(Activity.class);
        new GameUtil().ShowDialog("Update ready");
        // The dialog is shown through the main looper, so it exists only after an idle.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("提示", shadowOf(dialog).getTitle().toString());
        assertEquals("Update ready", shadowOf(dialog).getMessage().toString());
        assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void readFileToStringJoinsTheLinesOfAnAsset() {
        // Lines are joined with no separator, so the asset's lines come back run together; a
        // missing asset gives "", not an exception.
        assertEquals("hunter3version 1", GameUtil.readFileToString(context, "hunter3.txt"));
        assertEquals("", GameUtil.readFileToString(context, "config/missing.txt"));
    }

    @Test
    public void readMetaDataFromActivityReadsTheActivitysOwnMetaData() {
        ActivityInfo info = new ActivityInfo();
        info.name = Activity.class.getName();
        info.packageName = context.getPackageName();
        info.metaData = new Bundle();
        info.metaData.putString("unity.channel", "bili");
        // Registers the activity with its own meta-data bundle, so the lookup finds it by the
        // component name checked below.
        shadowOf(context.getPackageManager()).addOrUpdateActivity(info);
        // Built without setup; the meta-data lookup needs only the component name.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        assertEquals(new ComponentName(context, Activity.class), activity.getComponentName());
        assertEquals("bili", GameUtil.readMetaDataFromActivity(activity, "unity.channel"));
        // A key missing from the bundle yields null.
        assertNull(GameUtil.readMetaDataFromActivity(activity, "unity.other"));
    }

    @Test
    public void certificateHashCodeIsTheFirstSignaturesHashCode() {
        Signature signature = new Signature("3082016a30820113a0030201");
        // Two signatures are set, so the test can show that only the first one counts.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                new Signature[] {signature, new Signature("00")};
        GameUtil util = new GameUtil();
        assertEquals(signature.hashCode(), util.GetCertificateHashCode(context));
        // This signature is not one the package check accepts.
        assertFalse(util.IsPackageValid(context));
        // A null context yields 0 instead of throwing.
        assertEquals(0, util.GetCertificateHashCode(null));
    }
}
