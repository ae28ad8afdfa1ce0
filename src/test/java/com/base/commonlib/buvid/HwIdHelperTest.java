/*
 * Checks that the hardware ID is empty until the privacy policy is agreed, and that afterwards it
 * is Base64 text that decodes to as many bytes as a string built from the Wi-Fi MAC and the MMC
 * and USB IDs has characters.
 */
package com.base.commonlib.buvid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Base64;

import com.base.commonlib.device.DeviceUtil;
import com.base.commonlib.udid.MmcId;
import com.base.commonlib.udid.UsbId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class HwIdHelperTest {

    @Test
    public void emptyUntilThePrivacyPolicyIsAgreedThenEncodedWithTheMac() {
        Application app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("a0b1c2d3e4f5");
        // The MAC only reaches the code through the shadowed WifiManager's connection info, so the
        // shadow WifiInfo must be installed there.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        assertEquals("", HwIdHelper.getHwId(app));

        DeviceUtil.getInstance(app).setAgreePrivacyPolicy(true);
        byte[] encoded = Base64.decode(HwIdHelper.getHwId(app), Base64.DEFAULT);
        String mmc = MmcId.getMyMmcId();
        String usb = UsbId.getMyUsbId();
        // Missing MMC or USB IDs become empty fields, so the separators stay in place, and only
        // the lengths are compared, not the bytes.
        String plain = "a0b1c2d3e4f5||" + (mmc == null ? "" : mmc) + "|" + (usb == null ? "" : usb);
        assertEquals(plain.length(), encoded.length);
    }
}
