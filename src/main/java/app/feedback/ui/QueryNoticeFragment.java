/*
 * Shows a paged list of notices fetched from the server and lets the user submit a text query from
 * the same screen. initData gets the shared HttpClient, loads page 1, attaches an empty view and
 * registers this fragment for the list's refresh and load-more callbacks. Those callbacks set
 * pageIndex and then, after a 1000 ms delay on the handler, call loadNotices. loadNotices and
 * submitQuery both build a parameter map, add an MD5 "sign" entry, serialize it with Gson and post
 * it. The query button sends the trimmed text and then pops the fragment back stack down to its
 * bottom entry.
 */
package app.feedback.ui;

import android.app.FragmentManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.prirotor.cs.sdk.Constants;
import com.prirotor.cs.sdk.bean.QueryNoticeBean;
import com.prirotor.cs.sdk.bean.QueryNoticeSubmitBean;
import com.prirotor.cs.sdk.view.YhListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import app.base.ui.BaseFragment;
import app.chat.adapter.NoticeAdapter;
import app.common.CsLogger;
import app.common.Md5Utils;
import app.common.RequestParams;
import app.common.ResourceUtils;
import app.common.ToastHelper;
import app.http.HttpCallback;
import app.http.HttpClient;

/**
* 查询公告列表
*/
public class QueryNoticeFragment extends BaseFragment implements View.OnClickListener, YhListView
        .OnXListViewListener {
    private EditText                  queryEdit;
    private Button                    queryButton;
    private HttpClient                httpClient;
    /**
     * Rows bound to the adapter. On a refresh, or when no adapter exists yet, the field is
     * replaced by the new page's list rather than cleared.
     */
    private List<QueryNoticeBean.Comment> dataList        = new ArrayList<>();
    private YhListView                         listView;
    private NoticeAdapter             adapter;
    /**
     * One-based page number sent with pageSize to announcementParams. onRefresh resets it to 1 and
     * onLoadMore raises it by one before the delayed request.
     */
    private int                       pageIndex       = 1; //页面  默认从第一页开始
    private int                       pageSize        = 10;//每页最大条数
    /**
     * Created in initData on the calling thread. Both list callbacks post their reload through it
     * with a 1000 ms delay, so initData must run before they can fire.
     */
    Handler                           handler;

    @Override
    public void onLoadMore() {
        // Raised before the delayed load, so after page 1 the request built by announcementParams
        // carries pageIndex 2.
        pageIndex++;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // false keeps the existing adapter when one is already bound.
                loadNotices(false);
                refreshListView();
            }
        }, 1000);
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        // Views are looked up by resource name through ResourceUtils instead of generated ids.
        queryEdit = view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(),
                "yhcssdk_query_notice_et"));
        queryButton = view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(),
                "yhcssdk_query_notice_btn"));
        listView = view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(),
                "yhcssdk_fragment_query_listview"));
                listView.setPullLoadEnable(true);

        // The fragment is the click listener, and onClick compares the view against queryButton.
        queryButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return ResourceUtils.getInstance().getLayoutId(getActivity(),"yhcssdk_notice_query_list_layout");
    }

    @Override
    public void initData() {
        httpClient = HttpClient.getInstance();
        loadNotices(true);
        // The no-data layout is inflated without a parent, inserted at index 1 of the list's
        // parent, and then set as the list's empty view.
        View inflate = LayoutInflater.from(getActivity()).inflate(ResourceUtils.getInstance()
                .getLayoutId(getActivity(),
                        "yhcssdk_query_noticelist_nodata_layout"), null);
        ((ViewGroup) listView.getParent()).addView(inflate, 1);
        listView.setEmptyView(inflate);
        // The listener is registered in the same call that creates the handler, so the handler is
        // already set before any callback can use it.
        listView.setXListViewListener(this);
        handler = new Handler();
    }

    // 刷新/加载完成
    private void refreshListView() {
        // Both stop calls run whichever gesture started the reload, so one helper serves refresh
        // and load-more.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        // Back to the first page, and loadNotices(true) rebuilds the adapter from that page alone.
        pageIndex = 1;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadNotices(true);
                refreshListView();
            }
        }, 1000);
    }

        // 提交查询
    private void submitQuery(String comment) {
        Map<String, Object> params = RequestParams.announcementContentParams(comment);
        // The signature is computed from the map before the "sign" key is added, so sign itself is
        // never part of what is hashed.
        params.put("sign", Md5Utils.md5(RequestParams.sign(params, false).getBytes()));
        // The whole map, sign included, becomes the JSON body of the post.
        String jsonParams = new Gson().toJson(params);
        CsLogger.getInstance().log("jsonParams:-----" + jsonParams);
        // Every callback only logs, so nothing on screen reflects the submit outcome.
        httpClient.post(Constants.getCommentSubmitUrl(), jsonParams,
                new HttpCallback<QueryNoticeSubmitBean>() {
                    @Override
                    public void onRequestBefore() {
                        CsLogger.getInstance().log("onRequestBefore---");
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        CsLogger.getInstance().log("onFailure---" + e.getMessage());
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {
                        CsLogger.getInstance().log("onError---" + response.toString());
                    }

                    @Override
                    public void onSuccess(Response response, QueryNoticeSubmitBean result) {
                        CsLogger.getInstance().log("请求成功返回---" + result);
                    }
                });
    }
    // 加载公告数据
    private void loadNotices(final boolean isRefresh) {
        Map<String, Object> params = RequestParams.announcementParams(pageIndex, pageSize);
        // Same signing order as submitQuery: sign over pageIndex and pageSize first, then add it
        // to the map.
        params.put("sign", Md5Utils.md5(RequestParams.sign(params, false).getBytes()));
        // 构造适当的参数
        String jsonParams = new Gson().toJson(params);
        httpClient.post(Constants.getCommentQueryPageUrl(), jsonParams,
                new HttpCallback<QueryNoticeBean>() {
                    @Override
                    public void onRequestBefore() {
                        CsLogger.getInstance().log("onRequestBefore---");
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        CsLogger.getInstance().log("onFailure---" + e.getMessage());
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {
                        CsLogger.getInstance().log("onError---" + response.toString());
                    }

                    @Override
                    public void onSuccess(Response response, QueryNoticeBean result) {
                        // A reply that comes after the screen was left finds no activity and is
                        // dropped.
                        if (getActivity() == null) return;
                        CsLogger.getInstance().log("请求成功返回---" + result);
                        // Status 0 is the only branch that touches the list. Any other status
                        // shows the server's message.
                        if (result.getStatus() == 0) {
                            // A null or empty page counts as having no more rows.
                            if(result.getDataList() !=null && result.getDataList().size()>0){
                                dataList.addAll(result.getDataList());
                                // A refresh drops what was appended and binds a new adapter to
                                // this page's list, as does the first page with rows. Paging keeps
                                // the current adapter.
                                if (isRefresh || adapter == null) {
                                    dataList = result.getDataList();
                                    // The new adapter is built on this page's list, so with
                                    // pageSize 10 a refresh shows at most 10 rows.
                                    adapter = new NoticeAdapter(getActivity(), dataList);
                                    listView.setAdapter(adapter);
                                }
                                adapter.notifyDataSetChanged();
                                // The like listener is set again after each non-empty page, on
                                // whatever adapter is current.
                                adapter.setLikeListener(new NoticeAdapter.OnLikeListener() {
                                    @Override
                                    public void onLikeChanged() {
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }else{
                                // Logs 0 for a null list instead of calling size on it.
                                CsLogger.getInstance().log("getDataList长度为："+"---" + (result.getDataList() == null ? 0 : result.getDataList().size()));
                                ToastHelper.getInstance().show(getActivity(),"已无更多数据可加载");
                                // 线程创建后未启动
                                new Thread(
                                        new Runnable() {
                                            @Override
                                            public void run() {

                                                ToastHelper.getInstance()
                                                        .show(getActivity(),ResourceUtils
                                                                .getInstance().
                                                                        getString
                                                                                (getActivity(),
                                                                                "yhcssdk_no_data"));
                                            }
                                        }
                                                );
                            }


                        } else {
                            //请求失败提示：后台无列表数据
                            getActivity().runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {

                                            ToastHelper.getInstance()
                                                    .show(getActivity(), result.getMsg());
                                        }
                                    }
                                            );
                        }
                    }
                });
    }
    @Override
    public void onClick(View v) {
        if(v == queryButton){
            String commentInfo = queryEdit.getText().toString().trim();
            // After trimming, blank or all-space input shows the prompt and sends nothing.
            if (commentInfo.isEmpty()) {
                ToastHelper.getInstance().show(activity, ResourceUtils
                        .getInstance()
                        .getString(getActivity(),"yhcssdk_query_submit"));
            } else {
                submitQuery(commentInfo);
                // 返回我的顶层父亲Fragment
                int count = getFragmentManager().getBackStackEntryCount();
                // Starts at 1 so entry 0 survives. With count 3, the loop pops by name inclusive
                // at entry 1 and then at entry 2, leaving only entry 0.
                for (int i = 1; i < count; i++) {
                    FragmentManager.BackStackEntry backStackEntry = getFragmentManager()
                            .getBackStackEntryAt(i);
                    String name = backStackEntry.getName();
                    getFragmentManager().popBackStack(name,
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            }
        }

    }
}
