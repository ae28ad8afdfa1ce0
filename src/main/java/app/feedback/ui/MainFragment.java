/*
 * Builds the main customer-service screen: a paged grid of hot questions, an announcement panel, a
 * grid of question categories and a free-text question box. initViews finds the views by resource
 * name, and initData then wires the adapters and sends four signed POST requests (hot list,
 * announcement, COS credentials, online-session config) through the shared HttpClient. Each
 * request builds a parameter map, signs it, adds an MD5 "sign" entry, serializes it with Gson and
 * handles the typed reply in a callback. Answers to typed or hot questions go to answerListener as
 * "question#answer", and category taps go to normalItemListener. The COS and session-config
 * results are stored in static Constants fields, where other code reads them.
 */
package app.feedback.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prirotor.cs.sdk.Constants;
import com.prirotor.cs.sdk.bean.AnnouncementBean;
import com.prirotor.cs.sdk.bean.CosStsBean;
import com.prirotor.cs.sdk.bean.GetWsResultBean;
import com.prirotor.cs.sdk.bean.HotBean;
import com.prirotor.cs.sdk.bean.NormalQuestionBean;
import com.prirotor.cs.sdk.bean.QueryResultBean;

import app.base.ui.BaseFragment;
import app.callback.OnCancelListener;
import app.callback.OnItemActionListener;
import app.callback.OnItemClickListener;
import app.chat.adapter.HotRankAdapter;
import app.chat.adapter.NormalQuestionAdapter;
import app.common.ErrorMessages;
import app.common.CsLogger;
import app.common.Md5Utils;
import app.common.RequestParams;
import app.common.ResourceUtils;
import app.common.ToastHelper;
import app.http.HttpCallback;
import app.http.HttpClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The fragment is the click listener for the "change" layout and the submit button, and in
 * portrait also for the portrait layout; onClick tells them apart by view identity.
 */
public class MainFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Page index sent with each hot-rank request. It starts at 0 and each "change" tap increments
     * it; nothing here resets or bounds it.
     */
    public int hotPage = 0;
    /**
     * Passed to HotRankAdapter when the adapter is built. askHotQuestion indexes it by grid
     * position, so it must line up with what the grid shows.
     */
    public List<HotBean.RankBean> hotRanks = new ArrayList<>();
    public LinearLayout changeLayout;
    public GridView hotGridView;
    public TextView noticeView;
    public GridView normalGridView;
    public EditText inputEdit;
    public Button submitButton;
    public List<NormalQuestionBean> normalQuestions = new ArrayList<>();
    public TextView queryLayoutText;
    /**
     * Category labels. Each label's array index becomes its bean id, and index 6 is left out under
     * the conditions checked in initData.
     */
    public String[] questionTypes = new String[]{"充值问题", "异常问题", "游戏建议",
            "反馈记录", "最新资讯", "举报", "专属客服"};
    public LinearLayout announcementLayout;
    public RelativeLayout portraitLayout;
    public TextView portraitTipsView;
    public HotRankAdapter hotAdapter;
    public NormalQuestionAdapter normalAdapter;
    public OnItemClickListener normalItemListener;
    public OnItemActionListener answerListener;
    /**
     * Used without a null check when the portrait layout is tapped, so it must be set before that
     * can happen in portrait mode.
     */
    public OnPortraitClickListener portraitClickListener;
    /**
     * Assigned only in initData; every request method uses it, so none of them may run before
     * initData.
     */
    public HttpClient httpClient;

    public void setPortraitClickListener(OnPortraitClickListener portraitClickListener) {
        this.portraitClickListener = portraitClickListener;
    }

    public void setNormalItemListener(OnItemClickListener normalItemListener) {
        this.normalItemListener = normalItemListener;
        // Also stored in the static Constants.listenerCallback, where code without a reference to
        // this fragment can reach the same listener.
        Constants.listenerCallback = normalItemListener;
    }

    public void setAnswerListener(OnItemActionListener answerListener) {
        this.answerListener = answerListener;
    }

    @Override
    public int getLayoutId() {
        // Portrait and landscape use different layouts, looked up by name at runtime; the view
        // lookups in initViews must match ids that exist in the chosen layout.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return ResourceUtils.getInstance().getLayoutId(getActivity(), "yhcssdk_fragment_main_portrait_layout");
        } else {
            return ResourceUtils.getInstance().getLayoutId(getActivity(), "yhcssdk_fragment_main_layout");
        }
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        // These six views exist in both layouts. The rest are looked up per orientation below, so
        // the fields for the other orientation stay null.
        hotGridView = (GridView) rootView.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_main_hot_gridview"));
        changeLayout = (LinearLayout) rootView.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_ll_change"));
        noticeView = (TextView) rootView.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_main_tv_notice"));
        normalGridView = (GridView) rootView.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_main_normal_gridview"));
        inputEdit = (EditText) rootView.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_main_et"));
        submitButton = (Button) rootView.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_main_btn"));

        changeLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            announcementLayout = (LinearLayout) rootView.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_main_ll_announcement"));
            announcementLayout.setVisibility(View.GONE);
            portraitLayout = (RelativeLayout) rootView.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "main_customer_portrait"));
            portraitLayout.setOnClickListener(this);
            portraitTipsView = (TextView) rootView.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "customer_portrait_tv_message_tips"));
            // The unread tip reflects Constants.onlineSessionUnread only when the view is created;
            // nothing in this class updates it later.
            if (Constants.onlineSessionUnread) {
                portraitTipsView.setVisibility(View.VISIBLE);
            } else {
                portraitTipsView.setVisibility(View.GONE);
            }
        } else {
            // Landscape only. portraitLayout stays null here, so the portrait branch of onClick
            // never matches.
            queryLayoutText = (TextView) rootView.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_query_layout_tv"));
            queryLayoutText.setText(ResourceUtils.getInstance().getString(getActivity(), "yhcssdk_look_other"));
        }
    }

    @Override
    public void onClick(View view) {
        if (view == changeLayout) {
            // "Change" empties the current ranks, moves to the next page and fetches it. The
            // grid's new items arrive only in the request's success callback.
            if (hotRanks.size() > 0) {
                hotRanks.clear();
            }
            hotPage++;
            requestHotList();
        }
        if (view == submitButton) {
            String inputStr = inputEdit.getText().toString().trim();
            // The trimmed input must be 2 to 50 characters. For example, "  a " trims to "a"
            // (length 1) and gets the length toast, while a 51-character question is also
            // rejected.
            if (TextUtils.isEmpty(inputStr)) {
                ToastHelper.getInstance().show(getActivity(), ResourceUtils.getInstance().getString(getActivity(), "yhcssdk_input_question"));
            } else if (inputStr.length() < 2 || inputStr.length() > 50) {
                ToastHelper.getInstance().show(getActivity(), ResourceUtils.getInstance().getString(getActivity(), "yhcssdk_input_question_text_length"));
            } else {
                // The box is cleared before the request is sent, so the typed text is gone even if
                // the request fails.
                inputEdit.setText("");
                askQuestion(inputStr);
            }
        }
        if (view == portraitLayout) {
            portraitClickListener.onPortraitClick();
        }
    }

    @Override
    public void initData() {
        // Setup order matters: the client and adapters are assigned before the requests that use
        // them are sent.
        httpClient = HttpClient.getInstance();

        hotAdapter = new HotRankAdapter(getActivity(), hotRanks);
        hotGridView.setAdapter(hotAdapter);
        hotGridView.setOnItemClickListener(onHotGridItemClick);
        requestHotList();
        requestAnnouncement();

        // Cleared first so that running initData again rebuilds the category list instead of
        // appending duplicates.
        if (normalQuestions != null && normalQuestions.size() > 0) {
            normalQuestions.clear();
        }

        // The last entry (index 6) is only listed when enabled and not in portrait
        for (int index = 0; index < questionTypes.length; index++) {
            if (index == 6 && !Constants.exclusiveServiceEnabled) {
                continue;
            }
            if (index == 6 && getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                continue;
            }
            NormalQuestionBean bean = new NormalQuestionBean();
            // Ids follow the array index, so in landscape with exclusive service enabled there are
            // 7 entries with ids "0" to "6"; otherwise there are 6 entries with ids "0" to "5",
            // and each id equals the entry's grid position.
            bean.setId(index + "");
            bean.setName(questionTypes[index]);
            normalQuestions.add(bean);
        }
        normalAdapter = new NormalQuestionAdapter(getActivity(), normalQuestions);
        normalGridView.setAdapter(normalAdapter);
        // The cancel callback registered with the base class only redraws the category grid from
        // normalQuestions.
        setListener(new OnCancelListener() {
            @Override
            public void onCancel() {
                normalAdapter.notifyDataSetChanged();
            }
        });
        normalGridView.setOnItemClickListener(onNormalGridItemClick);
        // Both results are consumed through Constants rather than by this fragment's views.
        requestCosToken();
        requestWsResult();
    }

    public AdapterView.OnItemClickListener onHotGridItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CsLogger.getInstance().log("onItemClick---");
            // The grid position is passed on unchanged and used as an index into hotRanks.
            askHotQuestion(view, position);
        }
    };

    public AdapterView.OnItemClickListener onNormalGridItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Category taps are only forwarded, with the tapped view and position. The fragment
            // sends no request for them, and if no listener is set the tap does nothing.
            if (normalItemListener != null) {
                normalItemListener.onItemClick(view, position);
            }
        }
    };

    /**
     * position indexes hotRanks. The same entry gives both the request content and the text handed
     * to answerListener; its content is read at the tap, as "change" may empty the list before the
     * reply.
     */
    public final void askHotQuestion(final View view, final int position) {
        final String question = hotRanks.get(position).getContent();
        // The request carries the content and id of the same hot entry that was tapped.
        Map<String, Object> map = RequestParams.buzzwordParams(hotRanks.get(position).getContent(), hotRanks.get(position).getId());
        String sign = RequestParams.sign(map, false);
        // The signature string is computed over the map before "sign" is added; its
        // platform-default-charset bytes are MD5-hashed and stored under "sign". The same pattern
        // precedes every request in this class.
        map.put("sign", Md5Utils.md5(sign.getBytes()));

        Gson gson = new Gson();
        String data = gson.toJson(map);
        httpClient.post(Constants.getBuzzwordAnswerUrl(), data, new HttpCallback<QueryResultBean>() {
            @Override
            public void onRequestBefore() {
                CsLogger.getInstance().log("onRequestBefore---");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                CsLogger.getInstance().log("onFailure---" + e.getMessage());
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                CsLogger.getInstance().log("onError---" + response.toString());
            }

            @Override
            public void onSuccess(Response response, QueryResultBean bean) {
                // A reply counts as an answer only when status is 0 and the result text is
                // non-empty; anything else shows the server's message as a toast. Network failures
                // and errors are only logged.
                if (bean.getStatus() == 0 && !TextUtils.isEmpty(bean.getResult())) {
                    if (answerListener != null) {
                        // The listener gets the original question and the answer joined by "#".
                        // For example, content "How to recharge" with result "Open the store"
                        // yields "How to recharge#Open the store".
                        answerListener.onItemAction(view, position, question + "#" + bean.getResult());
                    }
                } else {
                    ToastHelper.getInstance().show(getActivity(), bean.getMsg());
                }
            }
        });
    }

    public final void askQuestion(final String question) {
        Map<String, Object> map = RequestParams.queryParams(question);
        String sign = RequestParams.sign(map, false);
        map.put("sign", Md5Utils.md5(sign.getBytes()));

        Gson gson = new Gson();
        String data = gson.toJson(map);
        httpClient.post(Constants.getAutomaticAnswerUrl(), data, new HttpCallback<QueryResultBean>() {
            @Override
            public void onRequestBefore() {
                CsLogger.getInstance().log("onRequestBefore---");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                CsLogger.getInstance().log("onFailure---" + e.getMessage());
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                CsLogger.getInstance().log("onError---" + response.toString());
            }

            @Override
            public void onSuccess(Response response, QueryResultBean bean) {
                if (bean.getStatus() == 0 && !TextUtils.isEmpty(bean.getResult())) {
                    if (answerListener != null) {
                        // A typed question has no grid item behind it, so the submit button and
                        // position 0 are reported instead.
                        answerListener.onItemAction(submitButton, 0, question + "#" + bean.getResult());
                    }
                } else {
                    ToastHelper.getInstance().show(getActivity(), bean.getMsg());
                }
            }
        });
    }

    public final void requestAnnouncement() {
        Map<String, Object> map = RequestParams.userParams();
        String sign = RequestParams.sign(map, false);
        map.put("sign", Md5Utils.md5(sign.getBytes()));

        Gson gson = new Gson();
        String data = gson.toJson(map);
        httpClient.post(Constants.getDefaultAnnouncementUrl(), data, new HttpCallback<AnnouncementBean>() {
            @Override
            public void onRequestBefore() {
                CsLogger.getInstance().log("onRequestBefore---");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                CsLogger.getInstance().log("onFailure---" + e.getMessage());
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                CsLogger.getInstance().log("onError---" + response.toString());
            }

            @Override
            public void onSuccess(Response response, AnnouncementBean bean) {
                // Missing values fall back to defaults: an empty title shows "公告" and empty
                // content shows "暂无公告".
                if (bean.getStatus() == 0) {
                    String title = bean.getTitle();
                    if (TextUtils.isEmpty(title)) {
                        title = "公告";
                    }
                    String content = bean.getContent();
                    if (TextUtils.isEmpty(content)) {
                        content = "暂无公告";
                    }
                    // A null time is treated as 0, and 0 means no date is shown.
                    // SimpleDateFormat.format accepts the long as epoch milliseconds and formats
                    // it in the device's default time zone.
                    long time = bean.getTime() == null ? 0 : bean.getTime();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    // The text is rendered as HTML, so "<br>" breaks the line and any markup
                    // inside the content is interpreted too. The result looks like
                    // "《title》<tab>2020/01/02 03:04:05", with the content on the next line.
                    String text = "《" + title + "》" + "\t" + (time != 0 ? dateFormat.format(time) : "")
                            + "<br>" + content;
                    noticeView.setText(Html.fromHtml(text));
                    noticeView.setMovementMethod(ScrollingMovementMethod.getInstance());
                    // Keep the parent from stealing touches so the notice text can scroll
                    noticeView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                            }
                            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                            }
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                            }
                            // Returning false leaves the event to the TextView itself, so its
                            // scrolling movement method still receives every touch.
                            return false;
                        }
                    });
                }
            }
        });
    }

    public final void requestHotList() {
        // The current hotPage is the only paging input; the same page is fetched again after a
        // failed reply unless "change" is tapped.
        Map<String, Object> map = RequestParams.indexParams(hotPage);
        String sign = RequestParams.sign(map, false);
        map.put("sign", Md5Utils.md5(sign.getBytes()));

        Gson gson = new Gson();
        String data = gson.toJson(map);
        CsLogger.getInstance().log("数据：" + data);

        httpClient.post(Constants.getBuzzwordRankUrl(), data, new HttpCallback<HotBean>() {
            @Override
            public void onRequestBefore() {
                CsLogger.getInstance().log("onRequestBefore---");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                CsLogger.getInstance().log("onFailure---" + e.getMessage());
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                CsLogger.getInstance().log("onError---" + response.toString());
            }

            @Override
            public void onSuccess(Response response, HotBean bean) {
                // The adapter is updated only when status is 0 and the rank list is present; other
                // replies leave the grid as it is, which after "change" means empty.
                if (bean.getStatus() == 0 && bean.getRank() != null) {
                    CsLogger.getInstance().log("hotBean.getRank()---" + bean.getRank());
                    hotAdapter.addItems(bean.getRank(), true);
                }
            }
        });
    }

    public final void requestCosToken() {
        Map<String, Object> map = RequestParams.userParams();
        String sign = RequestParams.sign(map, false);
        map.put("sign", Md5Utils.md5(sign.getBytes()));

        Gson gson = new Gson();
        String data = gson.toJson(map);
        CsLogger.getInstance().log("json请求参数---" + data);
        httpClient.post(Constants.getCosStsUrl(), data, new HttpCallback<CosStsBean>() {
            @Override
            public void onRequestBefore() {
                CsLogger.getInstance().log("onRequestBefore---");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                CsLogger.getInstance().log("onFailure---" + e.getMessage());
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                CsLogger.getInstance().log("onError---" + response.toString());
            }

            @Override
            public void onSuccess(Response response, CosStsBean cosStsBean) {
                // Only a successful reply replaces the shared credentials; on failure, any value
                // stored earlier in Constants.cosStsInfo stays in place.
                if (cosStsBean.status == 0) {
                    Constants.cosStsInfo = cosStsBean;
                }
            }
        });
    }

    public final void requestWsResult() {
        final Map<String, Object> map = RequestParams.userParams();
        String sign = RequestParams.sign(map, false);
        map.put("sign", Md5Utils.md5(sign.getBytes()));

        Gson gson = new Gson();
        String data = gson.toJson(map);
        httpClient.post(Constants.getOnlineSessionConfigUrl(), data, new HttpCallback<GetWsResultBean>() {
            @Override
            public void onRequestBefore() {
                CsLogger.getInstance().log("onRequestBefore---");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                CsLogger.getInstance().log("onFailure---" + e.getMessage());
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // Unlike the other callbacks, this one logs the exception through ErrorMessages
                // instead of the response.
                CsLogger.getInstance().log("onFailure---" + ErrorMessages.fromException(e));
            }

            @Override
            public void onSuccess(Response response, GetWsResultBean result) {
                int status = result.getStatus();
                String message = result.getMsg();
                // On success, the attachment flag and the whole result are published through
                // Constants for other screens to read; otherwise the server's message is shown as
                // a toast.
                if (status == 0) {
                    CsLogger.getInstance().log("是否支持上传附件:" + result.getUploadAttachment());
                    Constants.uploadAttachmentSupported = result.getUploadAttachment();
                    Constants.wsResult = result;
                } else {
                    ToastHelper.getInstance().show(getActivity(), message);
                }
            }
        });
    }

    /**
     * Implemented by the host to react to taps on the portrait-mode layout; it is only invoked
     * when the fragment is in portrait.
     */
    public interface OnPortraitClickListener {
        void onPortraitClick();
    }
}
