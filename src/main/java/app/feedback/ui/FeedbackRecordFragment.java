/*
 * Lists the user's feedback records page by page, with a title line giving the total and
 * in-progress counts. initData sets up the adapter and requests page 1. Pull-down resets to page 1
 * and replaces the rows, and load-more asks for the next page and appends, each after a one-second
 * delay on the handler. Every request is a signed JSON post; its reply updates the title and the
 * adapter, or shows a toast when the page is empty or the status is not 0.
 */
package app.feedback.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prirotor.cs.sdk.Constants;
import com.prirotor.cs.sdk.bean.FeedBackRecordBean;
import com.prirotor.cs.sdk.view.YhListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import app.base.ui.BaseFragment;
import app.chat.adapter.FeedbackRecordAdapter;
import app.callback.OnItemActionListener;
import app.http.HttpClient;
import app.http.HttpCallback;
import app.common.LogUtils;
import app.common.Md5Utils;
import app.common.RequestParams;
import app.common.ResourceUtils;
import app.common.ToastHelper;

/**
 * 反馈记录
 */
public class FeedbackRecordFragment extends BaseFragment implements AdapterView.OnItemClickListener, YhListView.XListViewListener {
    public TextView titleView;
    public YhListView listView;
    /**
     * The list handed to the adapter; onItemClick reads record ids from it.
     */
    public List<FeedBackRecordBean.DataListBean> records = new ArrayList<>();
    public FeedbackRecordAdapter adapter;
    public HttpClient httpManager;
    public OnItemActionListener listener;
    /**
     * pageNo is 1-based. Refresh and initData reset it to 1, and load more advances it before the
     * request goes out.
     */
    public int pageNo = 1;
    public int pageSize = 10;
    /**
     * Format string taking the total and in-progress counts; it stays empty until initData reads
     * it from resources.
     */
    public String summaryFormat = "";
    public Handler handler;

    @Override
    public void onLoadMore() {
        // The page is advanced before the delay, so the delayed request asks for the new page; a
        // failed request steps it back.
        pageNo++;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                loadRecords(false);
                stopRefreshing();
            }
        }, 1000);
    }

    /**
     * 点击监听
     */
    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void initViews(View contentView, Bundle bundle) {
        titleView = (TextView) contentView.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_feedback_tv"));
        listView = (YhListView) contentView.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_feedback_listview"));
        listView.setPullLoadEnable(true);// 加载更多

    }

    public final void loadRecords(boolean clear) {
        // Type 0, with the current page number and page size; "sign" is put in only after the sign
        // string is built from the map.
        Map<String, Object> params = RequestParams.typePageParams(0, pageNo, pageSize);
        String sign = RequestParams.sign(params, false);
        params.put("sign", Md5Utils.md5(sign.getBytes()));
        String json = new Gson().toJson(params);

        httpManager.post(Constants.getFeedbackPageUrl(), json, new HttpCallback<FeedBackRecordBean>() {
            @Override
            public void onRequestBefore() {
                LogUtils.getInstance().log("onRequestBefore---");

            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.getInstance().log("onFailure---" + e.getMessage());
                // A failed load more asks for the same page again next time.
                if (!clear) pageNo--;
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                LogUtils.getInstance().log("onError---" + response.toString());
            }

            @Override
            public void onSuccess(Response response, FeedBackRecordBean bean) {
                // A reply that comes after the screen was left finds no activity and is dropped.
                if (getActivity() == null) return;
                LogUtils.getInstance().log("请求成功返回---" + bean);
                if (bean.getStatus() == 0) {
                    // Both counts are wrapped as Long, so the format's placeholders must accept
                    // long values.
                    titleView.setText(String.format(summaryFormat, Long.valueOf(bean.getTotalCount()), Long.valueOf(bean.getInProgress())));
                    if (bean.getDataList() != null && bean.getDataList().size() > 0) {
                        // clear true replaces the rows (refresh or first load); false appends the
                        // next page.
                        adapter.addItems(bean.getDataList(), clear);
                    } else {
                        // An empty page leaves the existing rows in place and only shows the
                        // no-data toast.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastHelper.getInstance().show(getActivity(), ResourceUtils.getInstance().getString(getActivity(), "yhcssdk_no_data"));
                            }
                        });
                    }
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastHelper.getInstance().show(getActivity(), bean.getMsg());
                        }
                    });
                }

            }
        });


    }

    @Override
    public void onRefresh() {

        // The page is reset at once, so a load-more arriving during the delay counts on from page
        // 1.
        pageNo = 1;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                loadRecords(true);
                stopRefreshing();
            }
        }, 1000);


    }

    @Override
    public int getLayoutId() {
        return ResourceUtils.getInstance().getLayoutId(getActivity(), "yhcssdk_fragment_feedback_record_layout");
    }

    @Override
    public void initData() {
        httpManager = HttpClient.getInstance();
        adapter = new FeedbackRecordAdapter(getActivity(), records);
        listView.setAdapter(adapter);
        pageNo = 1;
        // The first load passes clear true, so it replaces whatever the adapter holds.
        loadRecords(true);

        // The no-data view is inserted into the list's parent at index 1 and registered as the
        // list's empty view.
        View emptyView = LayoutInflater.from(getActivity()).inflate(ResourceUtils.getInstance().getLayoutId(getActivity(), "yhcssdk_no_data_layout"), null);
        ((ViewGroup) listView.getParent()).addView(emptyView, 1);
        listView.setEmptyView(emptyView);
        listView.setXListViewListener(this);//监听
        listView.setOnItemClickListener(this);
        summaryFormat = ResourceUtils.getInstance().getString(getActivity(), "yhcssdk_feedback_record_notice");

        handler = new Handler();
    }

    /**
     * Called right after a request is started, so the indicators stop before the reply arrives.
     */
    public final void stopRefreshing() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions are one ahead of records: position 1 reads records.get(0), and its id is
        // passed on as a string.
        if (listener != null)
            listener.onItemAction(view, position, records.get(position - 1).getId() + "");
    }
}
