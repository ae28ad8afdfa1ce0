/*
 * Collects device hardware, network and identity readings plus game and channel settings into one
 * object and turns it into a flat JSON string. The static init fills the device fields, setSdkInfo
 * adds resource strings, the API level and the channel fields, and getJsonString writes each field
 * under its own name. Both init and setSdkInfo must run before getJsonString, or the fields they
 * set stay null.
 */
package com.yh.hunter3.entity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.yh.hunter3.R;
import com.yh.hunter3.utils.MemoryStatusUtil;
import com.yh.hunter3.utils.PhoneInfoUtil;
import com.prirotor.dataSdk.services.DeviceInfo;

import org.json.JSONObject;

public class SDKInfo {
    public String channel;
    /**
     * Holds the Android API level as text (set from Build.VERSION.SDK_INT in setSdkInfo), not a
     * version of this class's data.
     */
    public String sSDKVersion;
    public String sCpuRate;
    public String sCpuCore;
    public String sCPUType;
    public String sCPUDigit;
    public String sTotalRAM;
    public String sTotalROM;
    public String sAvailableTROM;
    public String sSIM;
    public String sAPN;
    public String sWifi;
    public String sMacAddr;
    public String imei;
    public String sBrand;
    public String sModel;
    public String sOSVersion;
    public String sGPUType;
    public String dpi;
    public String gameId;
    public String privateKey;
    public String sSDKId;
    /**
     * channelId and subChannelId are derived from channel by setSdkInfo; both become "" when
     * channel cannot be split into two parts.
     */
    public String channelId;
    public String subChannelId;
    public String subcontractChannel;//分包之前的渠道

    public SDKInfo() {
    }

    /**
     * Every value is stored as a string under a key equal to the field name; a null field is left
     * out, because org.json's put with a null value removes the key rather than writing null.
     */
    public String getJsonString() {
        JSONObject gameInfo = new JSONObject();
        putJson(gameInfo, "channel", this.channel);
        putJson(gameInfo, "channelId", this.channelId);
        putJson(gameInfo, "subChannelId", this.subChannelId);
        putJson(gameInfo, "sSDKVersion", this.sSDKVersion);
        putJson(gameInfo, "sCpuRate", this.sCpuRate);
        putJson(gameInfo, "sCpuCore", this.sCpuCore);
        putJson(gameInfo, "sCPUType", this.sCPUType);
        putJson(gameInfo, "sCPUDigit", this.sCPUDigit);
        putJson(gameInfo, "sTotalRAM", this.sTotalRAM);
        putJson(gameInfo, "sTotalROM", this.sTotalROM);
        putJson(gameInfo, "sAvailableTROM", this.sAvailableTROM);
        putJson(gameInfo, "sSIM", this.sSIM);
        putJson(gameInfo, "sAPN", this.sAPN);
        putJson(gameInfo, "sWifi", this.sWifi);
        putJson(gameInfo, "sMacAddr", this.sMacAddr);
        putJson(gameInfo, "imei", this.imei);
        putJson(gameInfo, "sBrand", this.sBrand);
        putJson(gameInfo, "sModel", this.sModel);
        putJson(gameInfo, "sOSVersion", this.sOSVersion);
        putJson(gameInfo, "sGPUType", this.sGPUType);
        putJson(gameInfo, "dpi", this.dpi);
        putJson(gameInfo, "gameId", this.gameId);
        putJson(gameInfo, "privateKey", this.privateKey);
        putJson(gameInfo, "sSDKId", this.sSDKId);
        putJson(gameInfo, "subcontractChannel", this.subcontractChannel);
        return gameInfo.toString();
    }

    /**
     * Catches the checked exception from put so one failed entry only prints a stack trace and the
     * remaining keys are still added.
     */
    private void putJson(JSONObject json, String key, String value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Expects channel in the form "id@sub": "1001@7" gives channelId "1001" and subChannelId "7".
     * With no '@', ids has one element, so ids[1] throws and both ids are reset to ""; a null
     * channel fails in split and is handled the same way. With "a@b@c", anything after the second
     * '@' is ignored.
     */
    public void setSdkInfo(Context context, String channel, String subcontractChannel) {
        gameId = context.getString(R.string.GAMEID);
        privateKey = context.getString(R.string.CPPKEY);
        sSDKVersion = String.valueOf(Build.VERSION.SDK_INT);
        sSDKId = DeviceInfo.getSdkId(context);
        this.subcontractChannel = subcontractChannel;
        this.channel = channel;
        try {
            String[] ids = channel.split("@");
            channelId = ids[0];
            subChannelId = ids[1];
        } catch (Exception ex) {
            channelId = "";
            subChannelId = "";
        }
    }

    /**
     * Only device readings are filled here; channel, game and key fields stay null until
     * setSdkInfo is called on the result.
     */
    public static SDKInfo init(Activity activity) {
        SDKInfo sdkInfo = new SDKInfo();
        sdkInfo.sCpuRate = String.valueOf(PhoneInfoUtil.Cpu.getCpuFreq());
        sdkInfo.sCpuCore = String.valueOf( PhoneInfoUtil.Cpu.getCpuCores());
        sdkInfo.sCPUType = PhoneInfoUtil.Cpu.getCpuName();//CPU型号
        // Fixed at "32" whatever the device's CPU is.
        sdkInfo.sCPUDigit = "32";
        sdkInfo.sTotalRAM = "" + MemoryStatusUtil.getInstance().getTotalInternalMemorySize();
        sdkInfo.sTotalROM = "" + PhoneInfoUtil.Memory.getAllMemorySize();//手机内存
        sdkInfo.sAvailableTROM = "" + PhoneInfoUtil.Memory.getAvailMemorySize(activity);//可用内存
        sdkInfo.sSIM = PhoneInfoUtil.getOperatorsName(activity);//运营商
        // Set to "" rather than null, so it still appears in the JSON as an empty string, as does
        // sGPUType below.
        sdkInfo.sAPN = "";//接入点名称
        sdkInfo.sWifi = PhoneInfoUtil.GetNetInfo(activity);//Wifi名称
        sdkInfo.sMacAddr = PhoneInfoUtil.getMac(activity);//Mac地址
        sdkInfo.imei = PhoneInfoUtil.getDeviceId(activity);
        sdkInfo.sBrand = PhoneInfoUtil.getPhoneBrand();//手机品牌
        sdkInfo.sModel = PhoneInfoUtil.getPhoneModel();//手机型号
        sdkInfo.sOSVersion = PhoneInfoUtil.getCurrentOS();//系统版本
        sdkInfo.sGPUType = "";
        sdkInfo.dpi = "" + PhoneInfoUtil.Display.getDisplayDpi(activity);
        return sdkInfo;
    }
}
