/*
 * Shows one feedback thread. It reads the feedback id from the fragment arguments, loads the
 * thread's messages into a list adapter, and sets the action buttons and a rating popup from the
 * thread's status code. Two fetch paths share cursorId, minCursorId and maxCursorId: pull-down
 * pages older messages from the lowest loaded id, and load-more fetches newer ones from the
 * highest. Every request builds a parameter map, adds an MD5 "sign" of it, and posts it as JSON,
 * and every success callback first drops replies that arrive with no activity attached. initData
 * needs the views found by initViews, and it creates the adapter and the popup before the first
 * load so the callbacks can use them.
 */
package app.feedback.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.prirotor.cs.sdk.Constants;
import com.prirotor.cs.sdk.bean.BaseResultBean;
import com.prirotor.cs.sdk.bean.FeedBackDetailsBean;
import com.prirotor.cs.sdk.view.YhListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import app.base.ui.BaseFragment;
import app.chat.adapter.FeedbackDetailsAdapter;
import app.callback.OnItemActionListener;
import app.callback.OnItemClickListener;
import app.http.HttpClient;
import app.http.HttpCallback;
import app.common.LogUtils;
import app.common.Md5Utils;
import app.common.RequestParams;
import app.common.ResourceUtils;
import app.common.ToastHelper;
import app.common.DensityUtil;
import app.ui.EvaluatePopup;

public class FeedbackDetailsFragment extends BaseFragment implements View.OnClickListener, YhListView.XListViewListener{

    public YhListView listView;
    /**
     * The list handed to the adapter in initData; scroll positions after each load are taken from
     * its size.
     */
    public List<FeedBackDetailsBean.MessagesBean> messages = new ArrayList<>();
    /**
     * Collects every non-empty batch from either request, repeats included, and is the only source
     * for the cursor range.
     */
    public List<FeedBackDetailsBean.MessagesBean> loadedMessages = new ArrayList<>();
    public FeedbackDetailsAdapter adapter;
    public int feedbackType = 1;
    public long feedbackId;
    /**
     * Id sent with the next request: 0 on the first load, then copied from minCursorId before a
     * pull-down and from maxCursorId before a load-more.
     */
    public long cursorId = 0;
    /**
     * Number of older messages asked for per pull-down page; the latest-messages request sends no
     * page size.
     */
    public int pageSize = 5;
    public HttpClient httpManager;
    public Button submitButton, handleButton, evaluateButton;
    public OnItemActionListener listener;
    public EvaluatePopup popupWindow;
    public LinearLayout eventLayout;
    public LinearLayout mainLayout;
    /**
     * Lowest and highest ids in loadedMessages, recomputed after each non-empty batch; both stay 0
     * until the first such batch arrives.
     */
    public Long minCursorId = 0l;
    public Long maxCursorId = 0l;
    public Handler handler;

    @Override
    public void onLoadMore() {
        // The runnable is posted with zero delay, so the fetch runs on the handler's next pass.
        // loadLatestMessages calls this method again after each non-empty batch, so newer messages
        // keep being fetched until a reply brings none.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                LogUtils.getInstance().log("往上撤");
                cursorId = maxCursorId.longValue();
                loadLatestMessages(feedbackId, false);
                // This runs right after the request is started, not when its reply arrives, so the
                // indicator stops at once.
                stopRefreshing();
            }
        }, 0);
    }


    /**
     * 设置点击监听
     */
    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void initViews(View contentView, Bundle bundle) {
        // Ids are looked up by name through ResourceUtils at runtime, so these names must match
        // the resources in the layout.
        listView = (YhListView) contentView.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "feedback_listview_details"));
        mainLayout = (LinearLayout) contentView.findViewById(ResourceUtils.getInstance().getIdId(getActivity(),"yhcssdk_feedback_main_linearlayout"));
        listView.setPullLoadEnable(true);// 加载更多
        listView.enableLoadMore();
        listView.disableLoadMore();
        listView.setXListViewListener(this);//监听
        // The handler is bound to the looper of the thread running initViews; onRefresh and
        // onLoadMore post to it, so both need initViews to have run.
        handler = new Handler();

        submitButton = (Button) contentView.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "btn_submit"));
        handleButton = (Button) contentView.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "btn_handle"));
        evaluateButton = (Button) contentView.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "btn_evaluate"));

        eventLayout = (LinearLayout) contentView.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "ll_event"));

        submitButton.setOnClickListener(this);
        handleButton.setOnClickListener(this);
        evaluateButton.setOnClickListener(this);

    }



    /**
     * Sets the buttons and the popup from the feedback status. At 99 or above, the handle button
     * is hidden. Status 99 shows the popup with the solve part, and status 100 with rating 0 shows
     * it with the rating part. Any other status at that level, such as 100 with a rating already
     * given, hides both parts without showing the popup. Below 99, the handle button is shown.
     * Needs popupWindow, which initData creates before any request.
     */
    public final void bindDetails(FeedBackDetailsBean bean) {

        if (bean.getFeedback().getStatus() >= 99) {
            handleButton.setVisibility(View.GONE);
            if (bean.getFeedback().getStatus() == 99) {
                popupWindow.getSolveLayout().setVisibility(View.VISIBLE);
                popupWindow.getEvaluateLayout().setVisibility(View.GONE);
                showPopup();
            } else if (bean.getFeedback().getStatus() == 100 && bean.getFeedback().getRating() == 0) {
                popupWindow.getSolveLayout().setVisibility(View.GONE);
                popupWindow.getEvaluateLayout().setVisibility(View.VISIBLE);
                showPopup();
            } else {
                popupWindow.getSolveLayout().setVisibility(View.GONE);
                popupWindow.getEvaluateLayout().setVisibility(View.GONE);
            }
        } else {
            handleButton.setVisibility(View.VISIBLE);
        }

        // Only status 21 shows the submit button; every other status hides it.
        if (bean.getFeedback().getStatus() == 21) {
            LogUtils.getInstance().log("补充资料");
            submitButton.setVisibility(View.VISIBLE);
        } else {
            submitButton.setVisibility(View.GONE);
        }
        // Status 3 greys the handle button and makes it unclickable. Any other status restores the
        // clickable look, including after sendHandleRequest greyed it.
        if (bean.getFeedback().getStatus() == 3) {
            handleButton.setClickable(false);
            handleButton.setBackground(getResources().getDrawable(ResourceUtils.getInstance().getDrawableId(getActivity(), "yhcssdk_btn_bg_gray")));
        } else {
            handleButton.setClickable(true);
            handleButton.setBackground(getResources().getDrawable(ResourceUtils.getInstance().getDrawableId(getActivity(), "yhcssdk_btn_bg_selector")));
        }
    }

    @Override
    public int getLayoutId() {
        return ResourceUtils.getInstance().getLayoutId(getActivity(), "yhcssdk_fragment_feedback_details");
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        String contentId = bundle.getString(Constants.contentKey);
        httpManager = HttpClient.getInstance();
        adapter = new FeedbackDetailsAdapter(getActivity(), messages);
        listView.setAdapter(adapter);
        // A missing or empty id gives 0; a non-numeric string makes Long.parseLong throw.
        feedbackId = TextUtils.isEmpty(contentId) ? 0 : Long.parseLong(contentId);
        // Popup positions: 0 asks whether the issue is solved. 1 forwards action 1 to the listener
        // with "type#id", e.g. type 1 and id 42 give "1#42". 2, 3 and 4 post the ratings 1, 0 and
        // -1.
        popupWindow = new EvaluatePopup(getActivity(), new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (position) {
                    case 0:
                        loadEvaluateStatus();
                        break;
                    case 1:
                        if (listener != null) {
                            listener.onItemAction(evaluateButton, 1, feedbackType + "#" + feedbackId);
                        }
                        break;
                    case 2:
                        submitOperation(1);
                        break;
                    case 3:
                        submitOperation(0);
                        break;
                    case 4:
                        submitOperation(-1);
                        break;
                    default:
                        break;
                }
            }
        });

        LogUtils.getInstance().log("submintFalse:" + Constants.submitFalse);
        // Only one of the two branches runs. When submitFalse is false, the second branch passes
        // false as well, so either way the first load asks for the latest messages from cursor 0
        // without clearing.
        if (Constants.submitFalse){
            loadLatestMessages(feedbackId, false);
        }


        if (!Constants.submitFalse) {
            loadLatestMessages(feedbackId, Constants.submitFalse);
        }


    }


    /**
     * Collections.min and max throw on an empty list, so this is called only right after a
     * non-empty batch is added. Example: loaded ids 12, 9 and 15 give min 9 and max 15; repeated
     * ids change neither.
     */
    public final void updateCursorRange() {
        List<Long> numberList = new ArrayList<>();
        for (int i = 0; i < loadedMessages.size(); i++) {
            numberList.add(Long.valueOf(loadedMessages.get(i).getId()));
        }
        LogUtils.getInstance().log("numberList:" + numberList);
        minCursorId = Collections.min(numberList);
        maxCursorId = Collections.max(numberList);
        LogUtils.getInstance().log("minCursorId:" + minCursorId);
        LogUtils.getInstance().log("maxCursorId:" + maxCursorId);

    }

    @Override
    public void onRefresh() {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.getInstance().log("刷刷刷的下拉");
                // Pull-down pages older messages, starting from the lowest id loaded so far.
                cursorId = minCursorId.longValue();
                loadDetails(feedbackId, false);
                stopRefreshing();
            }
        }, 0);
    }

    public final void loadDetails(long contentId, boolean clear) {

        // The sign string is built from the map before "sign" is put into it, so the MD5 never
        // covers its own value; the same order holds in every request below.
        Map<String, Object> params = RequestParams.feedbackPageParams(0, contentId, cursorId, pageSize);
        String sign = RequestParams.sign(params, false);
        params.put("sign", Md5Utils.md5(sign.getBytes()));
        String json = new Gson().toJson(params);

        httpManager.post(Constants.getFeedbackDetailsUrl(), json, new HttpCallback<FeedBackDetailsBean>() {
            @Override
            public void onRequestBefore() {
                LogUtils.getInstance().log("onRequestBefore---");

            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.getInstance().log("onFailure---" + e.getMessage());
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                LogUtils.getInstance().log("onError---" + response.toString());
            }

            @Override
            public void onSuccess(Response response, FeedBackDetailsBean bean) {
                // A reply that comes after the screen was left finds no activity and is dropped.
                if (getActivity() == null) return;
                LogUtils.getInstance().log("获取详情---" + bean);
                // Status 0 means success; any other status shows the server message as a toast and
                // changes nothing.
                if (bean.getStatus() == 0) {
                    // feedbackId and feedbackType are overwritten from the reply, so later
                    // requests and listener strings use the server's values.
                    feedbackId = bean.getFeedback().getId();
                    feedbackType = bean.getFeedback().getType();
                    adapter.setPrefix(bean.getFeedback().getCode());
                    if (bean.getMessages() != null && bean.getMessages().size() > 0) {
                        // clear is passed through to the adapter, and only non-empty batches reach
                        // it.
                        adapter.addMessages(bean.getMessages(), clear);
                    }
                    bindDetails(bean);
                    // Only the first load, with cursor 0, jumps to the end; later older pages
                    // leave the selection unchanged.
                    if (cursorId == 0) {
                        listView.setSelection(messages.size());
                    }

                    if (bean.getMessages() != null && bean.getMessages().size() > 0) {
                        loadedMessages.addAll(bean.getMessages());
                        updateCursorRange();

                    }
                } else {
                    ToastHelper.getInstance().show(getActivity(), bean.getMsg());
                }

            }
        });

    }

    /**
     * Fetches messages newer than cursorId from the news URL, with no page size, then scrolls to
     * the last row.
     */
    public final void loadLatestMessages(long contentId, boolean clear) {
        //加载新反馈情况
        Map<String, Object> params = RequestParams.feedbackCursorParams(0, contentId, cursorId);
        String sign = RequestParams.sign(params, false);
        params.put("sign", Md5Utils.md5(sign.getBytes()));
        String json = new Gson().toJson(params);

        httpManager.post(Constants.getFeedbackNewsUrl(), json, new HttpCallback<FeedBackDetailsBean>() {
            @Override
            public void onRequestBefore() {
                LogUtils.getInstance().log("onRequestBefore---");

            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.getInstance().log("onFailure---" + e.getMessage());
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                LogUtils.getInstance().log("onError---" + response.toString());
            }

            @Override
            public void onSuccess(Response response, FeedBackDetailsBean bean) {
                if (getActivity() == null) return;
                LogUtils.getInstance().log("----------请求成功返回---" + bean);
                if (bean.getStatus() == 0) {
                    feedbackId = bean.getFeedback().getId();
                    feedbackType = bean.getFeedback().getType();
                    adapter.setPrefix(bean.getFeedback().getCode());
                    if (bean.getMessages() != null && bean.getMessages().size() > 0) {
                        adapter.addMessages(bean.getMessages(), clear);
                    }
                    Log.i("TAG", "onSuccess: 55555");
                    bindDetails(bean);
                    // Selects the last row by index (size minus one), unlike loadDetails, which
                    // uses the size.
                    listView.setSelection(messages.size() - 1);

                    if (bean.getMessages() != null && bean.getMessages().size() > 0) {
                        loadedMessages.addAll(bean.getMessages());
                        updateCursorRange();
                        // Starts the next fetch from the new highest id; the chain ends when a
                        // reply has no messages.
                        onLoadMore();

                    }
                } else {
                    ToastHelper.getInstance().show(getActivity(), bean.getMsg());
                }

            }
        });

    }

    /**
     * Stops both the pull-down and the load-more indicators, and stamps a fixed "just now" refresh
     * time.
     */
    public final void stopRefreshing() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");

    }


    @Override
    public void onClick(View v) {

        if (v == submitButton) {

            //点击了submit按钮
            if (listener != null) {
                LogUtils.getInstance().log("点击提交按钮");
                // Action 0 carries "type#id", e.g. "1#42" for type 1 and id 42.
                listener.onItemAction(v, 0, feedbackType + "#" + feedbackId);

            }
        } else if (v == handleButton) {
            sendHandleRequest();
        }

    }

    /**
     * Asks the server to hurry this feedback. On status 0, the button stays grey and unclickable
     * and newer messages are fetched; otherwise the button is made clickable again.
     */
    public final void sendHandleRequest() {
        Map<String, Object> params = RequestParams.feedbackParams(feedbackType, feedbackId);
        String sign = RequestParams.sign(params, false);
        params.put("sign", Md5Utils.md5(sign.getBytes()));
        String json = new Gson().toJson(params);

        httpManager.post(Constants.getFeedbackHastenUrl(), json, new HttpCallback<BaseResultBean>() {
            @Override
            public void onRequestBefore() {
                LogUtils.getInstance().log("onRequestBefore---");

            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.getInstance().log("onFailure---" + e.getMessage());
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                LogUtils.getInstance().log("onError---" + response.toString());
            }

            @Override
            public void onSuccess(Response response, BaseResultBean bean) {
                if (getActivity() == null) return;
                LogUtils.getInstance().log("-------请求成功返回-sendHandleData--" + bean);
                LogUtils.getInstance().log("-------请求成功返回---" + bean.getStatus());

                if (bean.getStatus() == 0) {
                    handleButton.setClickable(false);
                    handleButton.setBackground(getResources().getDrawable(ResourceUtils.getInstance().getDrawableId(getActivity(), "yhcssdk_btn_bg_gray")));
                    // Fetches from the highest loaded id, so messages added after it are appended.
                    cursorId = maxCursorId.longValue();
                    loadLatestMessages(feedbackId, false);
                } else {
                    handleButton.setClickable(true);
                    handleButton.setBackground(getResources().getDrawable(ResourceUtils.getInstance().getDrawableId(getActivity(), "yhcssdk_btn_bg_selector")));
                }
                // The server message is shown whether the request was accepted or not.
                ToastHelper.getInstance().show(getActivity(), bean.getMsg());
            }
        });

    }


    /**
     * 展示
     */
    public final void showPopup() {
        // Dismissing first lets a second call re-show the popup with the current width and
        // position.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        int[] location = new int[2];
        eventLayout.getLocationOnScreen(location);
        Log.i("TAG", "main_linearlayout: " + mainLayout);
        // Portrait: the popup is as wide as eventLayout and drops from mainLayout raised by 40dp.
        // Landscape: it is narrower and centred horizontally.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("TAG", "showPopupWindow:竖屏显示 ");
            popupWindow.setWidth(eventLayout.getWidth());
            popupWindow.showAsDropDown(mainLayout, 0, 0 - DensityUtil.dp2px(getActivity(), 40));
        } else {
            // Multiplying before dividing keeps integer precision. Example: eventLayout 1800 px
            // gives width 1300; with mainLayout also 1800, dy is 500 and the x offset is 250.
            popupWindow.setWidth(eventLayout.getWidth() * 13 / 18);
            Log.i("TAG", "main_linearlayout的宽度: " + mainLayout.getWidth());
            int dy = mainLayout.getWidth() - popupWindow.getWidth();
            popupWindow.showAsDropDown(mainLayout, dy / 2, 0 - DensityUtil.dp2px(getActivity(), 40));
        }


    }

    @Override
    public void onDestroy() {
        // The popup is dismissed here only when the fragment is no longer visible.
        if (!isVisible()) {
            if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
        }
        super.onDestroy();
    }


    /**
     * ratingValue comes from popup positions 2, 3 and 4 (1, 0 and -1). The reply only shows a
     * toast and leaves the buttons and popup as they are.
     */
    public final void submitOperation(int ratingValue) {
        Map<String, Object> params = RequestParams.evaluateParams(feedbackType, feedbackId, ratingValue);
        String sign = RequestParams.sign(params, false);
        params.put("sign", Md5Utils.md5(sign.getBytes()));
        String json = new Gson().toJson(params);

        httpManager.post(Constants.getFeedbackEvaluationUrl(), json, new HttpCallback<BaseResultBean>() {
            @Override
            public void onRequestBefore() {
                LogUtils.getInstance().log("onRequestBefore---");

            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.getInstance().log("onFailure---" + e.getMessage());
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                LogUtils.getInstance().log("onError---" + response.toString());
            }

            @Override
            public void onSuccess(Response response, BaseResultBean bean) {
                if (getActivity() == null) return;
                LogUtils.getInstance().log("请求成功返回---" + bean);
                ToastHelper.getInstance().show(getActivity(), bean.getMsg());

            }
        });

    }


    //加载解决状态
    public final void loadEvaluateStatus() {
        // Asks whether the feedback is solved. Status 0 switches the popup to its rating part, and
        // any other status keeps the solve part; either way the popup is shown again.
        Map<String, Object> params = RequestParams.feedbackDetailParams(feedbackType, feedbackId);
        String sign = RequestParams.sign(params, false);
        params.put("sign", Md5Utils.md5(sign.getBytes()));
        String json = new Gson().toJson(params);

        httpManager.post(Constants.getFeedbackIsSolvedUrl(), json, new HttpCallback<BaseResultBean>() {
            @Override
            public void onRequestBefore() {
                LogUtils.getInstance().log("onRequestBefore---");

            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.getInstance().log("onFailure---" + e.getMessage());
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                LogUtils.getInstance().log("onError---" + response.toString());
            }

            @Override
            public void onSuccess(Response response, BaseResultBean bean) {
                if (getActivity() == null) return;
                LogUtils.getInstance().log("请求成功返回---" + bean);
                ToastHelper.getInstance().show(getActivity(), bean.getMsg());
                if (bean.getStatus() == 0) {
                    popupWindow.getSolveLayout().setVisibility(View.GONE);
                    popupWindow.getEvaluateLayout().setVisibility(View.VISIBLE);
                } else {
                    popupWindow.getSolveLayout().setVisibility(View.VISIBLE);
                    popupWindow.getEvaluateLayout().setVisibility(View.GONE);
                }
                Log.i("TAG", "onSuccess: 1111");

                showPopup();
            }
        });

    }


}
