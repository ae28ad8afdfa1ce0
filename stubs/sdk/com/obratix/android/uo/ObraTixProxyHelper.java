/*
 * Stand-in for the union sign-in framework's backend client (com.obratix.android.uo). No backend
 * is called: each answer is made from the request, on the main looper. The open id comes from the
 * UC session id, which must still be live (else error 500109); an order gets its backend trade
 * number and sign from its own fields.
 */
package com.obratix.android.uo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.uc.gamesdk.UCGameSdk;

import com.obratix.android.uo.callback.OrderCallbackListener;
import com.obratix.android.uo.callback.OrderListCallbackListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.model.HistoryOrderModel;
import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserParam;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class ObraTixProxyHelper {
    private static final List<OrderModel> orders = new ArrayList<>();

    public static void doGetBSOpenId(Activity activity, final UserListener listener, final UserParam param) {
        post(() -> {
            if (!UCGameSdk.defaultSdk().isSessionValid(param.sid)) {
                listener.onLoginFailed(new ObraTixError(ObraTixErrorCode.SESSION_INVALID, "session invalid: " + param.sid));
                return;
            }
            User user = new User();
            user.channelUID = param.sid.substring(0, param.sid.indexOf('-'));
            user.channelUName = user.channelUID;
            user.channelToken = param.sid;
            user.userID = String.valueOf(Math.abs(user.channelUID.hashCode()));
            user.sessionid = md5(param.platform + param.sid).substring(0, 16);
            listener.onLoginSuccess(user);
        });
    }

    public static void doBuildOrder(Activity activity, final OrderModel order, final OrderCallbackListener listener) {
        post(() -> {
            if (order.total_fee <= 0 || order.cp_out_trade_no == null || order.uid == null) {
                listener.onFailed(new ObraTixError(-202, "invalid order"));
                return;
            }
            order.bs_trade_no = "BS" + order.cp_out_trade_no;
            order.uc_sign = md5(order.bs_trade_no + order.total_fee + order.notify_url + order.channel_sign);
            orders.add(order);
            listener.onSuccess(order);
        });
    }

    public static void queryHistoryOrder(Activity activity, final User user, int period, String nextPageToken,
                                         int maxResults, final OrderListCallbackListener listener) {
        post(() -> {
            List<HistoryOrderModel> result = new ArrayList<>();
            for (OrderModel o : orders) {
                if (user != null && user.userID.equals(o.uid) && result.size() < maxResults) {
                    HistoryOrderModel h = new HistoryOrderModel();
                    h.bs_trade_no = o.bs_trade_no;
                    h.total_fee = o.total_fee;
                    result.add(h);
                }
            }
            listener.onSuccess(result, false, "");
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
