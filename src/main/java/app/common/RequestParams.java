/*
 * Builds the key-value maps sent as request parameters, and the string used to sign them. Each
 * builder reads identity values from Constants.appInfo at call time, and some also read
 * Constants.submitInfo or Constants.announcementId, so these must be filled before a request is
 * built; with a null appInfo the builders throw and sign returns an empty string. Every builder
 * returns a new mutable HashMap, and several start from userParams, feedbackParams or queryParams
 * and add keys on top, so a change to a base builder reaches all maps built on it. Every builder
 * sets the same fixed version value.
 */
package app.common;

import android.text.TextUtils;

import com.prirotor.cs.sdk.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求参数
 */
public class RequestParams {

    /**
     * Builds the text to be signed: entries sorted by key, joined as key=value with &, then a |
     * and the game key. Example: {b=2, a=1} gives a=1&b=2|K, where K is Constants.appInfo.gameKey;
     * the text is returned as is, with no hashing here. An empty map gives just |K, and any
     * exception, including a null key reaching the sort, gives an empty string.
     */
    public static String sign(Map<String, Object> params, boolean isPost) {

        try {

            // A HashMap has no fixed order, so the entries are copied into a list and sorted; this
            // way the same entries always produce the same text.
            List<Map.Entry<String, Object>> entryList = new ArrayList<>(params.entrySet());
            Collections.sort(entryList, new Comparator<Map.Entry<String, Object>>() {
                public int compare(Map.Entry<String, Object> o1,
                                   Map.Entry<String, Object> o2) {
                    // String.compareTo orders keys by character code and is case-sensitive:
                    // userParams keys sort as channel, gameId, roleId, serverId, userId, version,
                    // and a key starting with an uppercase letter sorts before every lowercase
                    // key.
                    return (o1.getKey().toString().compareTo(o2.getKey()));
                }
            });

            StringBuilder sb = new StringBuilder();

            for (Map.Entry<String, Object> tmp : entryList) {
                // Empty keys are dropped. Values are not checked, so a null value appears as the
                // text null.
                if (!TextUtils.isEmpty(tmp.getKey())) {
                    sb.append(tmp.getKey()+"="+tmp.getValue());
                    sb.append("&");
                }
            }

            String result = sb.toString();

            // Removes the trailing &. This step is skipped when nothing was appended, for example
            // with an empty map.
            if (!result.isEmpty()){
                result = result.substring(0, result.length() - 1);
            }

            // The game key is appended after the |, outside the sorted part; a null gameKey would
            // appear as null.
            String signParam = result + "|" + Constants.appInfo.gameKey;

            return signParam;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same keys as userParams, but gameId is stored with its original type here instead of as a
     * String.
     */
    public static Map<String,Object> roleInfoParams(){
        Map<String,Object> map = new HashMap();
        map.put("gameId",Constants.appInfo.gameId);
        map.put("channel",Constants.appInfo.channel);
        map.put("version","A_1.0.3");
        map.put("userId",Constants.appInfo.userId);
        map.put("roleId",Constants.appInfo.roleId);
        map.put("serverId",Constants.appInfo.serverId);
        return map;
    }

    /**
     * Game-level keys plus a fixed type of 1, with no user or role identity.
     */
    public static Map<String,Object> typeOneParams(){
        Map<String,Object> map = new HashMap();
        map.put("gameId",Constants.appInfo.gameId);
        map.put("channel",Constants.appInfo.channel);
        map.put("version","A_1.0.3");
        map.put("type",1);
        return map;
    }
    /**
     * Base map for most builders below. gameId is converted to a String here, while the other
     * builders store it unconverted; sign produces the same text either way, but the type of the
     * map value differs.
     */
    public static Map<String,Object> userParams(){
        Map<String,Object> map = new HashMap();
        map.put("gameId",""+Constants.appInfo.gameId);
        map.put("channel",Constants.appInfo.channel);
        map.put("userId",Constants.appInfo.userId);
        map.put("roleId",Constants.appInfo.roleId);
        map.put("serverId",Constants.appInfo.serverId);
        map.put("version","A_1.0.3");
        return map;
    }

    public static Map<String,Object> defaultParams(int type){
        return userParams();
    }

    /**
     * vipLev 0 and an empty roleName are fixed.
     */
    public static Map<String,Object> orderParams(int type,long time,String content,int goodsId,int money,String mobile,String images){
        // None of the added keys overlap the userParams keys, so the caller's values sit beside
        // the identity keys without replacing any of them.
        Map<String,Object> map = userParams();
        map.put("type",type);
        map.put("vipLev",0);
        map.put("roleName","");
        map.put("time",time);
        map.put("content",content);
        map.put("goodsId",goodsId);
        map.put("money",money);
        map.put("mobile",mobile);
        map.put("images",images);
        return map;
    }

    public static Map<String,Object> mobileFeedbackParams(int type,String mobile,String feedbackMessages){
        // The feedback text goes under the content key, not under a key of its own.
        Map<String,Object> map = userParams();
        map.put("type",type);
        map.put("content",feedbackMessages);
        map.put("mobile",mobile);
        return map;
    }

    /**
     * Built on feedbackParams, so the map also holds the user keys, type and feedbackId.
     */
    public static Map<String,Object> feedbackContentParams(int type,long feedbackId,String content,String images){
        Map<String,Object> map = feedbackParams(type,feedbackId);
        map.put("content",content);
        map.put("images",images);
        return map;
    }

    /**
     * Shared base for feedbackContentParams, evaluateParams and feedbackDetailParams; changing its
     * keys changes all three.
     */
    public static Map<String,Object> feedbackParams(int type,long feedbackId){
        Map<String,Object> map = userParams();
        map.put("type",type);
        map.put("feedbackId",feedbackId);
        return map;
    }

    /**
     * evaluateLevel is stored as given, with no range check here.
     */
    public static Map<String,Object> evaluateParams(int type,long feedbackId,int evaluateLevel){
        Map<String,Object> map = feedbackParams(type,feedbackId);
        map.put("evaluateLevel",evaluateLevel);
        return map;
    }

    /**
     * Produces a map identical to the one from feedbackParams.
     */
    public static Map<String,Object> feedbackDetailParams(int type,long feedbackId){
        return feedbackParams(type,feedbackId);
    }

    /**
     * Same keys as feedbackPageParams, without pageSize.
     */
    public static Map<String,Object> feedbackCursorParams(int type,long feedbackId,long cursorId){
        Map<String,Object> map = userParams();
        map.put("type",type);
        map.put("cursorId",cursorId);
        map.put("feedbackId",feedbackId);
        return map;
    }
    public static Map<String,Object> typeParams(int type){
        Map<String,Object> map = userParams();
        map.put("type",type);
        return map;
    }

    /**
     * pageNum is stored under the key pageIndex.
     */
    public static Map<String,Object> typePageParams(int type,int pageNum,int pageSize){
        Map<String,Object> map = userParams();
        map.put("type",type);
        map.put("pageIndex",pageNum);
        map.put("pageSize",pageSize);
        return map;
    }

    public static Map<String,Object> feedbackPageParams(int type,long feedbackId,long cursorId,int pageSize){
        Map<String,Object> map = userParams();
        map.put("type",type);
        map.put("cursorId",cursorId);
        map.put("pageSize",pageSize);
        map.put("feedbackId",feedbackId);
        return map;
    }

    /**
     * type, typeId, clientType and content come from Constants.submitInfo rather than from
     * arguments, so submitInfo must be filled first; the map carries no user or role identity. The
     * source fields are named types and contents, while the map keys are type and content.
     */
    public static Map<String,Object> feedbackSubmitParams(){
        Map<String,Object> map = new HashMap();
        map.put("gameId",Constants.appInfo.gameId);
        map.put("channel",Constants.appInfo.channel);
        map.put("version","A_1.0.3");
        map.put("typeId",Constants.submitInfo.typeId);
        map.put("type",Constants.submitInfo.types);
        map.put("clientType",Constants.submitInfo.clientType);
        map.put("content",Constants.submitInfo.contents);

        return map;
    }
    /**
     * Unlike the maps built from userParams, this one also carries roleName.
     */
    public static Map<String,Object> commentParams(long commentId){
        Map<String,Object> map = new HashMap();
        map.put("gameId",Constants.appInfo.gameId);
        map.put("version","A_1.0.3");
        map.put("channel",Constants.appInfo.channel);
        map.put("userId",Constants.appInfo.userId);
        map.put("roleId",Constants.appInfo.roleId);
        map.put("roleName",Constants.appInfo.roleName);
        map.put("serverId",Constants.appInfo.serverId);
        // announcementId is taken from Constants.announcementId, not from an argument.
        map.put("announcementId",Constants.announcementId);
        map.put("commentId",commentId);
        return map;
    }

    /**
     * Game-level keys plus the index argument, with no user identity.
     */
    public static Map<String,Object> indexParams(int index){
        Map<String,Object> map = new HashMap();
        map.put("gameId",Constants.appInfo.gameId);
        map.put("channel",Constants.appInfo.channel);
        map.put("index",index);
        map.put("version","A_1.0.3");
        return map;
    }

    /**
     * The announcementId in use is logged first.
     */
    public static Map<String,Object> announcementParams(int pageIndex, int pageSize){
        CsLogger.getInstance().log("announcementId:--------"+Constants.announcementId);
        Map<String,Object> map = new HashMap();
        map.put("gameId",Constants.appInfo.gameId);
        map.put("version","A_1.0.3");
        map.put("channel",Constants.appInfo.channel);
        map.put("userId",Constants.appInfo.userId);
        map.put("roleId",Constants.appInfo.roleId);
        map.put("serverId",Constants.appInfo.serverId);
        map.put("announcementId",Constants.announcementId);
        map.put("pageIndex", pageIndex);
        map.put("pageSize", pageSize);
        return map;
    }

    /**
     * Same identity keys as commentParams, with content in place of commentId.
     */
    public static Map<String,Object> announcementContentParams(String content){
        Map<String,Object> map = new HashMap();
        map.put("gameId",Constants.appInfo.gameId);
        map.put("version","A_1.0.3");
        map.put("announcementId",Constants.announcementId);
        map.put("channel",Constants.appInfo.channel);
        map.put("userId",Constants.appInfo.userId);
        map.put("roleId",Constants.appInfo.roleId);
        map.put("roleName",Constants.appInfo.roleName);
        map.put("serverId",Constants.appInfo.serverId);
        map.put("content",content);
        return map;
    }

    /**
     * Game-level keys plus the group argument.
     */
    public static Map<String,Object> groupParams(int group){
        Map<String,Object> map = new HashMap();
        map.put("gameId",Constants.appInfo.gameId);
        map.put("channel",Constants.appInfo.channel);
        map.put("version","A_1.0.3");
        map.put("group",group);
        return map;
    }

    public static Map<String,Object> basicParams(){
        Map<String,Object> map = new HashMap();
        map.put("gameId",Constants.appInfo.gameId);
        map.put("channel",Constants.appInfo.channel);
        map.put("version","A_1.0.3");
        return map;
    }

    /**
     * Builds the same three keys as basicParams.
     */
    public static Map<String,Object> gameParams(){
        Map<String,Object> map = new HashMap();
        map.put("gameId",Constants.appInfo.gameId);
        map.put("channel",Constants.appInfo.channel);
        map.put("version","A_1.0.3");
        return map;
    }

    /**
     * User identity keys plus sessionId. This map is built directly rather than from userParams,
     * so gameId keeps its original type.
     */
    public static Map<String,Object> sessionParams(long sessionId){
        Map<String,Object> map = new HashMap();
        map.put("gameId",Constants.appInfo.gameId);
        map.put("channel",Constants.appInfo.channel);
        map.put("sessionId",sessionId);
        map.put("version","A_1.0.3");
        map.put("roleId",Constants.appInfo.roleId);
        map.put("serverId",Constants.appInfo.serverId);
        map.put("userId",Constants.appInfo.userId);
        return map;
    }

    /**
     * Built on userParams and adds roleName from appInfo next to the caller's targetRoleId, group,
     * typeId, time, content and sceneId.
     */
    public static Map<String,Object> reportParams(int group,int typeId,long time,String content,int sceneId,String targetRoleId){
        Map<String,Object> map = userParams();
        map.put("group",group);
        map.put("roleName",Constants.appInfo.roleName);
        map.put("typeId",typeId);
        map.put("time",time);
        map.put("content",content);
        map.put("sceneId",sceneId);
        map.put("targetRoleId",targetRoleId);
        return map;
    }

    /**
     * Carries gameId, userId, version and the query, with no role or server keys; buzzwordParams
     * builds on it.
     */
    public static Map<String,Object> queryParams(String queryString){
        Map<String,Object> map = new HashMap();
        map.put("gameId",Constants.appInfo.gameId);
        map.put("userId",Constants.appInfo.userId);
        // No channel key is added.
        map.put("queryString",queryString);
        map.put("version","A_1.0.3");
        return map;
    }

    /**
     * Inherits the whole key set of queryParams and adds buzzwordId.
     */
    public static Map<String,Object> buzzwordParams(String queryString, int buzzwordId){
        Map<String,Object> map = queryParams(queryString);
        map.put("buzzwordId",buzzwordId);
        return map;
    }

}
