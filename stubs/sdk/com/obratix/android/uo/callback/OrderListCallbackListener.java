/*
 * Stand-in for the union sign-in framework (com.obratix.android.uo): answer of the backend's order history.
 */
package com.obratix.android.uo.callback;

import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.model.HistoryOrderModel;

import java.util.List;

public interface OrderListCallbackListener {
    void onSuccess(List<HistoryOrderModel> result, boolean hasMore, String nextPageToken);

    void onFailed(ObraTixError error);
}
