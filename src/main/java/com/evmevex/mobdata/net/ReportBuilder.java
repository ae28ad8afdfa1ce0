/*
 * Turns the shared values in DeviceDataStore plus a per-event object into the JSON strings that
 * the reporting calls post. Each event builder joins its fields with "|" in a fixed order into one
 * content string. It wraps that string with version and a type code: "1" init, "2" login, "3"
 * role, "4" pay. The switch request carries only gameId and channelId. Every builder logs its
 * payload through MobdataLogger before returning it, and a JSONException is only printed, which
 * keeps any keys already put. Role reports keep enter and leave times in static fields across
 * calls to work out a session length.
 */
package com.evmevex.mobdata.net;

import com.evmevex.mobdata.device.CommonUtil;
import com.evmevex.mobdata.device.MobdataLogger;
import com.evmevex.mobdata.model.PayData;
import com.evmevex.mobdata.model.RoleData;
import com.evmevex.mobdata.report.DeviceDataStore;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportBuilder {
    /**
     * These are shared by every role report and set only in roleEventName, so they outlive single
     * calls and are not tied to any one role id.
     */
    private static long enterTime = 0;
    private static long leaveTime = 0;
    /**
     * This stays null until the first leave event, so earlier role reports end with the text null,
     * as StringBuilder.append writes it.
     */
    private static String lastDuration;

    /**
     * The switch request body has just gameId and channelId, with no version, type or content.
     */
    public static String buildSwitchInitParams() {
        JSONObject mJSONObject = new JSONObject();
        try {
            mJSONObject.put("gameId", DeviceDataStore.gameId);
            mJSONObject.put("channelId", DeviceDataStore.channelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MobdataLogger.getInstance().info("switchInitReport Params:" + mJSONObject.toString());
        return mJSONObject.toString();
    }

    /**
     * Fields are positional, so the order of the appends fixes where each value sits in content.
     */
    public static String buildPayParams(PayData data) {
        JSONObject mJSONObject = new JSONObject();
        StringBuilder params = new StringBuilder();
        // The first field is DeviceDataStore.currentTime, which ReportManager refreshes at the
        // start of each report, while the event time below is read fresh here.
        params.append(DeviceDataStore.currentTime).append("|");                     //当前时间
        params.append(DeviceDataStore.uniqueId).append("|");                     //ID
        params.append("core_pay").append("|");             //关键模块
        params.append(CommonUtil.currentTime()).append("|");                 //事件时间
        params.append("pay_act").append("|");        //事件名称
        params.append(DeviceDataStore.imei).append("|");                   //设备imei
        params.append(DeviceDataStore.address).append("|");                   //地址
        params.append(DeviceDataStore.deviceInfo).append("|");                   //当前设备信息
        params.append(DeviceDataStore.gameId).append("|");                   //SDK游戏ID
        params.append(DeviceDataStore.sdkChannel).append("|");                   //SDK渠道号
        params.append(data.getGameOrderId()).append("|");                              //游戏订单号
        params.append(data.getPlatformOrderId()).append("|");                              //平台订单号
        // Only the product id has "|" removed here, and getProductId must not return null because
        // this call sits outside the try block.
        params.append(data.getProductId().replace("|", "")).append("|");         //购买商品ID
        params.append(data.getProductName()).append("|");                              //购买商品名称
        params.append(data.getPrice()).append("|");                              //购买商品价格
        params.append(data.getCurrencyName()).append("|");                              //游戏货币名称
        params.append(data.getCurrencyRatio()).append("|");                              //货币与人民币比例
        params.append(data.getCount()).append("|");                              //购买数量
        params.append(data.getRoleLevel()).append("|");                              //玩家等级
        params.append(data.getRoleId()).append("|");                              //玩家id
        params.append(data.getServerId()).append("|");                              //服务器id
        params.append(data.getPayType()).append("|");                              //支付方式
        params.append(data.getPayTime()).append("|");                              //支付时间
        // The last field has no trailing separator, so a pay report holds 24 fields joined by 23
        // pipes.
        params.append(data.getExtra());                                         //自定义数据
        try {
            mJSONObject.put("version", DeviceDataStore.version);
            mJSONObject.put("type", "4");
            mJSONObject.put("content", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MobdataLogger.getInstance().info("PayReport Params:" + mJSONObject.toString());
        return mJSONObject.toString();
    }

    /**
     * A role report adds an event-tag field, has no channel field, and ends with the stored
     * session length, 19 fields in all.
     */
    public static String buildRoleParams(RoleData data) {
        JSONObject mJSONObject = new JSONObject();
        StringBuilder params = new StringBuilder();
        params.append(DeviceDataStore.currentTime).append("|");                     //当前时间
        params.append(DeviceDataStore.uniqueId).append("|");                     //ID
        params.append("core_role").append("|");            //关键模块
        params.append(CommonUtil.currentTime()).append("|");                 //事件时间
        params.append("role_act").append("|");       //事件名称
        // roleEventName runs before lastDuration is appended, so a leave event ("4") reports the
        // duration it has just computed. Other events repeat the last stored duration.
        params.append(roleEventName(data.getEventType())).append("|");         //事件标识
        params.append(DeviceDataStore.imei).append("|");                   //设备imei
        params.append(DeviceDataStore.address).append("|");                   //地址
        params.append(DeviceDataStore.deviceInfo).append("|");                   //当前设备信息
        params.append(DeviceDataStore.gameId).append("|");                   //SDK游戏ID
        params.append(data.getRoleId()).append("|");                              //角色id
        params.append(data.getRoleName()).append("|");                              //角色名称
        // getServerName must not return null, and this is the only role field stripped of "|".
        params.append(data.getServerName().replace("|", "")).append("|"); //角色所在服务器
        params.append(data.getServerId()).append("|");                              //服务器id
        params.append(data.getRoleLevel()).append("|");                              //角色等级
        params.append(data.getGuildName()).append("|");                              //所属游戏公会
        params.append(data.getGuildId()).append("|");                              //所属游戏公会id
        params.append(data.getExtra()).append("|");                              //自定义数据
        params.append(lastDuration);                                      //存活时长
        try {
            mJSONObject.put("version", DeviceDataStore.version);
            mJSONObject.put("type", "3");
            mJSONObject.put("content", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MobdataLogger.getInstance().info("RoleReport Params:" + mJSONObject.toString());
        return mJSONObject.toString();
    }

    /**
     * Key must be non-null. "1" stores the enter time; "4" divides the gap by 1000, e.g. enter at
     * 10,000 ms and leave at 75,500 ms give 65,500 / 1000 = 65, written "65s". With no earlier
     * "1", enterTime is 0 and the gap counts from the epoch. Other keys give the placeholder 未传值.
     */
    private static String roleEventName(String key) {
        if (key.equals("1")) {
            enterTime = System.currentTimeMillis();
            return "role_enterGame";
        } else if (key.equals("2")) {
            return "role_create";
        } else if (key.equals("3")) {
            return "role_levelUp";
        } else if (key.equals("4")) {
            leaveTime = System.currentTimeMillis();
            lastDuration = (leaveTime - enterTime) / 1000 + "s";
            return "role_leave";
        } else {
            return "未传值";
        }
    }

    /**
     * Device, network and package values are read from DeviceDataStore at call time. reportInit
     * calls DeviceInfoReader.fillDeviceData just before building this.
     */
    public static String buildInitParams() {
        JSONObject mJSONObject = new JSONObject();
        StringBuilder params = new StringBuilder();
        params.append(DeviceDataStore.currentTime).append("|");                     //当前时间
        params.append(DeviceDataStore.uniqueId).append("|");                     //ID
        params.append("core_init").append("|");            //关键模块
        params.append(CommonUtil.currentTime()).append("|");                 //事件时间
        params.append("model_open").append("|");      //事件名称
        params.append(DeviceDataStore.imei).append("|");                   //设备imei
        params.append(DeviceDataStore.address).append("|");                   //地址
        params.append(DeviceDataStore.deviceInfo).append("|");                   //当前设备信息
        params.append(DeviceDataStore.manufacturer).append("|");                   //manufacturer
        params.append(DeviceDataStore.osVersion).append("|");                   //OSVersion
        params.append(DeviceDataStore.osName).append("|");                   //OSName
        params.append(DeviceDataStore.resolution).append("|");                   //resolution
        params.append(DeviceDataStore.ip).append("|");                   //ip
        params.append(DeviceDataStore.mac).append("|");                   //MAC
        params.append(DeviceDataStore.wifiState).append("|");                   //WIFI状态
        params.append(DeviceDataStore.wifiName).append("|");                   //WIFI名称
        params.append(DeviceDataStore.sdkChannel).append("|");                   //SDK渠道号
        params.append(DeviceDataStore.gameVersion).append("|");                   //游戏版本
        params.append(DeviceDataStore.packageName).append("|");                   //游戏包名
        // This makes twenty fields, ending with the extra init data that ReportManager.init
        // stored, with no trailing separator.
        params.append(DeviceDataStore.extraInitData);

        try {
            mJSONObject.put("version", DeviceDataStore.version);
            mJSONObject.put("type", "1");
            mJSONObject.put("content", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MobdataLogger.getInstance().info("InitReport Params:" + mJSONObject.toString());
        return mJSONObject.toString();
    }

    /**
     * The login report has twelve fields. It carries the user id that reportLogin stores just
     * before calling this, or "" when the given id was empty, followed by the custom data.
     */
    public static String buildLoginParams() {
        JSONObject mJSONObject = new JSONObject();
        StringBuilder params = new StringBuilder();
        params.append(DeviceDataStore.currentTime).append("|");                     //当前时间
        params.append(DeviceDataStore.uniqueId).append("|");                     //ID
        params.append("core_login").append("|");           //关键模块
        params.append(CommonUtil.currentTime()).append("|");                 //事件时间
        params.append("sdk_login").append("|");      //事件名称
        params.append(DeviceDataStore.imei).append("|");                   //设备imei
        params.append(DeviceDataStore.address).append("|");                   //地址
        params.append(DeviceDataStore.deviceInfo).append("|");                   //当前设备信息
        params.append(DeviceDataStore.gameId).append("|");                   //SDK游戏ID
        params.append(DeviceDataStore.sdkChannel).append("|");                   //SDK渠道号
        params.append(DeviceDataStore.userId).append("|");                                 //用户id
        params.append(DeviceDataStore.customData);                                              //SDK平台打点自定义上报数据
        try {
            mJSONObject.put("version", DeviceDataStore.version);
            mJSONObject.put("type", "2");
            mJSONObject.put("content", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MobdataLogger.getInstance().info("LoginReport Params:" + mJSONObject.toString());
        return mJSONObject.toString();
    }

}
