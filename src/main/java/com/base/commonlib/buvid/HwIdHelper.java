/*
 * Builds a device hardware identifier from a Wi-Fi MAC, an MMC id and a USB id, each fetched once
 * and held in static fields that synchronized getters share. getHwId joins the parts as
 * mac||mmc|usb, leaving a part empty when it is missing or rejected, then scrambles the bytes with
 * a chained XOR and Base64-encodes them. Nothing is gathered unless DeviceUtil reports the privacy
 * policy accepted, and getSupportWifiMacAdd reads a MAC straight from a network interface chosen
 * by name.
 */
package com.base.commonlib.buvid;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.base.commonlib.device.DeviceUtil;
import com.base.commonlib.device.ValueType;
import com.base.commonlib.udid.MmcId;
import com.base.commonlib.udid.UsbId;

import java.net.NetworkInterface;
import java.nio.charset.Charset;
import java.util.Collections;

public class HwIdHelper
{
  private static final String FAKE_MAC =  "";
  /**
   * Shared cache: getWifiMacAddrBuvid overwrites it without filtering, while getWifiMacAddr keeps
   * only values that pass isValidWifiMac.
   */
  private static String sWifiMac;
  private static String sUsbId;
  private static String sMmcId;
  private static final String[] KNOWN_FAKE_WIFI_MAC = {FAKE_MAC,""};

  private static final String[] KNOWN_FAKE_ANDROID_ID = new String[0];

  //获取wifiMac地址
  public static synchronized String getWifiMacAddrBuvid(Context context)
  {
    try {
      // Always refetches; if getWifiMac throws, the assignment is skipped and the previously
      // cached value is returned instead.
      sWifiMac = DeviceUtil.getInstance(context).getWifiMac(ValueType.CACHE);
      return sWifiMac;
    } catch (Exception e) {

    }
    return sWifiMac;
  }

  public static boolean isValidWifiMac(String mac)
  {
    for (String fakeMac : KNOWN_FAKE_WIFI_MAC) {
      if (fakeMac.equalsIgnoreCase(mac)) {
        return false;
      }
    }
    return true;
  }

  public static boolean isValidAndroidId(String androidId)
  {
    // The list is empty, so this loop never runs and every id, null included, passes.
    for (String fakeId : KNOWN_FAKE_ANDROID_ID) {
      if (fakeId.equalsIgnoreCase(androidId)) {
        return false;
      }
    }
    return true;
  }
 //本地获取wifiMac地址
  private static synchronized String getWifiMacAddr(Context context) {
    try {
      if (sWifiMac != null) {
        return sWifiMac;
      }
      sWifiMac = DeviceUtil.getInstance(context).getWifiMac(ValueType.CACHE);
      // A rejected value is reset to null so the next call queries DeviceUtil again instead of
      // reusing it.
      if (!isValidWifiMac(sWifiMac)) {
        sWifiMac = null;
      }
      return sWifiMac;
    } catch (Exception e) {

    }
    return sWifiMac;
  }

  private static synchronized String getMmcId() {
    if (sMmcId != null) {
      return sMmcId;
    }

    // A null result is not cached, so later calls ask MmcId again.
    sMmcId = MmcId.getMyMmcId();
    return sMmcId;
  }
  //获取驱动盘设备id
  private static synchronized String getUsbId() {
    if (sUsbId != null) {
      return sUsbId;
    }
    sUsbId = UsbId.getMyUsbId();

    return sUsbId;
  }
  //校验是否为真实可用的MAC地址
  private static boolean isValidMac(String mac)
  {
    // Needs exactly 12 characters with at least one differing from the first: 000000000000 fails,
    // while a00000000000 passes at index 1.
    if ((mac == null) || (mac.length() != 12)) {
      return false;
    }
    char firstChar = mac.charAt(0);
    for (int i = 1; i < mac.length(); i++)
      if (firstChar != mac.charAt(i)) {
        return true;
      }
    return false;
  }

  public static String getHwId(Context context)
  {
    if(!DeviceUtil.getInstance(context).getAgreePrivacyPolicy()){
      return "";
    }
    StringBuffer sb = new StringBuffer();
    String wifiMac = getWifiMacAddr(context);
    if (wifiMac != null) {
      wifiMac = wifiMac.replaceAll("", "");
      wifiMac = wifiMac.toLowerCase();
      if (isValidMac(wifiMac)) {
        sb.append(wifiMac);
      }
    }
    // The separators are appended whatever the parts hold, so the text is always shaped
    // mac||mmc|usb and is at least three characters long.
    char separator = '|';
    sb.append(separator);
    separator = '|';
    sb.append(separator);
    String mmcId = getMmcId();
    if (mmcId != null) {
      mmcId = mmcId.toLowerCase();
      sb.append(mmcId);
    }
    separator = '|';
    sb.append(separator);
    String usbId = getUsbId();
    if (usbId != null) {
      usbId = usbId.toLowerCase();
      sb.append(usbId);
    }
    // Only the three bare separators, with every part empty, give a length under 4, and that text
    // is returned unscrambled.
    if (sb.length() < 4) {
      return sb.toString();
    }

    byte[] data = sb.toString().getBytes(Charset.defaultCharset());
    // Since & binds tighter than ^, the first byte is XORed with the low 8 bits of the length: for
    // 5 bytes starting 0x61, 0x61^0x05 = 0x64.
    data[0] = ((byte)(data[0] ^ data.length & 0xFF));
    for (int i = 1; i < data.length; i++) {
      // Each byte is XORed with the already scrambled byte before it, so in the example a second
      // byte 0x62 becomes 0x62^0x64 = 0x06.
      data[i] = ((byte)((data[i] ^ data[(i - 1)]) & 0xFF));
    }

    try {
      // Base64.DEFAULT wraps long output and ends it with a newline.
      return new String(Base64.encode(data, Base64.DEFAULT), Charset.defaultCharset());
    } catch (Exception e) {
      return sb.toString();
    }
  }

  public static  String getSupportWifiMacAdd() {
    try {

      NetworkInterface networkInterface = null;

      // Returns the first matching interface whose built address text is non-empty; any exception,
      // including from a null interface list, falls through to the empty result.
      for (NetworkInterface networkInterface1 : Collections.list(NetworkInterface.getNetworkInterfaces())) {
        if(networkInterface1.getName().equalsIgnoreCase("")){
          networkInterface = networkInterface1;
          byte[] macBytes = networkInterface.getHardwareAddress();
          if (macBytes != null && macBytes.length != 0) {
            StringBuilder builder = new StringBuilder();
            byte[] bytes = macBytes;
            int length = bytes.length;

            for (int i = 0; i < length; i++) {
              byte b = bytes[i];
              builder.append(String.format("", new Object[]{b}));
            }
            if (builder.length() > 0) {
              // Drops the last character of the built text before it is returned.
              builder.deleteCharAt(builder.length() - 1);
            }

            String mac = builder.toString();
            if(!TextUtils.isEmpty(mac)){
              return mac;
            }
          }
        }
      }


    }catch (Exception e){

    }
    return "";
  }




}
