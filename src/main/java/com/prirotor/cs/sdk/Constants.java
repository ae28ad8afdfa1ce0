/*
 * Holds process-wide SDK state in mutable static fields: app identity, server results, listeners
 * and feature flags. It also builds every endpoint URL by appending a fixed path to baseUrl. Each
 * URL getter reads baseUrl when it is called, so after mode changes, switchBaseUrl must run before
 * later URLs use the other host, and URLs built earlier keep the old one. getIconUrl reads appInfo
 * and therefore needs it assigned first.
 */
package com.prirotor.cs.sdk;

import app.callback.OnItemClickListener;

import com.prirotor.cs.sdk.bean.CosStsBean;
import com.prirotor.cs.sdk.bean.GetWsResultBean;
import com.prirotor.cs.sdk.bean.SubmitInfoBean;
import com.prirotor.cs.sdk.listener.YhCallbackListener;

import java.util.ArrayList;

public final class Constants {
    /**
     * Must be assigned before use; getIconUrl reads gameId from it, and the chat client reads
     * every field when it signs its connection URL.
     */
    public static YhCSSdkAppInfo appInfo;
    public static Long announcementId;
    public static YhCallbackListener<String> callbackListener;
    public static OnItemClickListener listenerCallback;
    public static GetWsResultBean wsResult;
    public static CosStsBean cosStsInfo;
    public static SubmitInfoBean submitInfo;
    /**
     * Read only by switchBaseUrl. Changing mode alone does not move baseUrl.
     */
    public static Mode mode = Mode.release;
    public static String addImageTile = "plus";
    /**
     * Starts equal to the release host, so requests go there until switchBaseUrl picks the other
     * host.
     */
    public static String baseUrl = "http://cs.example:8000/";
    public static String contentKey = "content_key";
    public static String flagKey = "flag_key";
    /**
     * Flags with no initializer start as false; only activeFlag and enabledFlag start as true.
     */
    public static boolean recordPermission;
    public static boolean reportFlag = false;
    public static boolean feedbackSubFlag = false;
    public static boolean imageNeedSend = false;
    public static boolean browserFlag = false;
    public static boolean activeFlag = true;
    public static boolean enabledFlag = true;
    public static boolean exclusiveServiceEnabled;
    public static boolean hasUnread;
    public static boolean onlineSessionUnread;
    public static boolean feedbackUnread;
    public static boolean uploadAttachmentSupported;
    public static boolean flagP;
    public static boolean submitFalse;
    public static boolean requirePhone;

    static {
        new ArrayList<>();
    }
    public static String reportSuccessMessage = "您的举报信息，我们将尽快核实处理，感谢您的支持~";
    /**
     * Release mode maps to the release host and any other mode, which means debug, maps to the
     * alternate address. For example, setting mode to debug and calling this makes getInitUrl
     * return the 8002 address followed by init.
     */
    public static void switchBaseUrl() {
         baseUrl = mode == Mode.release  ?  "http://cs.example:8000/" : "http://203.0.113.57:8002/";
    }
    /**
     * baseUrl always ends in a slash, so every path appended below starts without one.
     */
    public static String getBuzzwordAnswerUrl() {
        return baseUrl + "automaticAnswer/buzzword/answer";
    }
    public static String getBuzzwordRankUrl() {
        return baseUrl + "buzzword/get/rank";
    }
    public static String getInitUrl() {
        return baseUrl + "init";
    }

    public static String getCosStsUrl() {
        return baseUrl + "get/cos-sts";
    }

    public static String getSceneListUrl() {
        return baseUrl + "data/get/scene/list";
    }

    public static String getGoodsListUrl() {
        return baseUrl + "goods/get/list";
    }

    public static String getOnlineSessionQueryUrl() {
        return baseUrl + "onlineSession/query";
    }

    public static String getOnlineSessionConfigUrl() {
        return baseUrl + "onlineSession/get/config";
    }

    public static String getCommentSubmitUrl() {
        return baseUrl + "announcement/comment/submit";
    }

    public static String getCommentLikeUrl() {
        return baseUrl + "announcement/comment/like";
    }

    public static String getCommentReportUrl() {
        return baseUrl + "announcement/comment/report";
    }

    public static String getCommentQueryPageUrl() {
        return baseUrl + "announcement/comment/query/page";
    }

    public static String getAnnouncementListUrl() {
        return baseUrl + "announcement/get/list";
    }

    public static String getDefaultAnnouncementUrl() {
        return baseUrl + "announcement/get/default";
    }

    public static String getFeedbackSubmitUrl() {
        return baseUrl + "feedback/submit";
    }

    public static String getFeedbackSubmitCheckUrl() {
        return baseUrl + "feedback/submit/check";
    }

    public static String getFeedbackSubmitMessageUrl() {
        return baseUrl + "feedback/submit/message";
    }

    public static String getLoginExceptionTypeListUrl() {
        return baseUrl + "loginException/type/list";
    }


    /**
     * Together with the type list and feedback submit getters, this forms the group of
     * loginException endpoints under the same prefix.
     */
    public static String getLoginExceptionClientTypeListUrl() {
        return baseUrl + "loginException/clientType/list";
    }

    public static String getLoginExceptionFeedbackUrl() {
        return baseUrl + "loginException/submit/feedback";
    }

    public static String getFeedbackIsSolvedUrl() {
        return baseUrl + "feedback/isSolved";
    }

    public static String getFeedbackEvaluationUrl() {
        return baseUrl + "feedback/evaluation";
    }

    public static String getFeedbackPageUrl() {
        return baseUrl + "feedback/query/page";
    }

    public static String getFeedbackDetailsUrl() {
        return baseUrl + "feedback/query/details";
    }

    public static String getFeedbackHastenUrl() {
        return baseUrl + "feedback/hasten";
    }

    public static String getFeedbackNewsUrl() {
        return baseUrl + "feedback/query/message/news";
    }

    public static String getRemindByTypeUrl() {
        return baseUrl + "remind/getByType";
    }
    public static String getIconUrl(String module, int iconType) {
        if (iconType == 1) {
            return "http://images.example/icon/" + appInfo.gameId + "/" + module + "/customer.png";
        }
        if (iconType == 2) {
            return "http://images.example/icon/" + appInfo.gameId + "/" + module + "/user.png";
        }
        return "";
    }
    public static String getReportTypeListUrl() {
        return baseUrl + "report/get/type/list";
    }

    public static String getSuggestSubmitUrl() {
        return baseUrl + "suggest/submit";
    }

    public static String getReportSubmitUrl() {
        return baseUrl + "report/submit";
    }

    /**
     * Queries unread state, which matches the unread flags held above.
     */
    public static String getUnreadQueryUrl() {
        return baseUrl + "query/unread";
    }

    /**
     * The guide and answer endpoints sit under the same automaticAnswer prefix as the buzzword
     * answer URL.
     */
    public static String getAutomaticAnswerGuideUrl() {
        return baseUrl + "automaticAnswer/guide";
    }

    public static String getAutomaticAnswerUrl() {
        return baseUrl + "automaticAnswer/answer";
    }
}
