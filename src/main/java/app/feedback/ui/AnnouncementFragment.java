/*
 * Shows a list of announcements fetched from the server, with a detail panel for the selected
 * entry. initData attaches an adapter built over an empty list, wires row clicks, then posts a
 * signed request. On success the list fills, and the first announcement fills the title, HTML
 * content, comment count and time views. Clicking a row moves the highlight to it and, when its
 * status is 0, shows that entry. The id of the entry on display goes into
 * Constants.announcementId, which the comment-count click checks before calling the listener.
 */
package app.feedback.ui;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prirotor.cs.sdk.Constants;
import com.prirotor.cs.sdk.bean.AccouncementListBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.base.ui.BaseFragment;
import app.callback.OnCompleteListener;
import app.chat.adapter.SessionListAdapter;
import app.common.DateUtils;
import app.common.CsLogger;
import app.common.Md5Utils;
import app.common.RequestParams;
import app.common.ResourceUtils;
import app.http.HttpCallback;
import app.http.HttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AnnouncementFragment extends BaseFragment implements View.OnClickListener {
    private ListView listView;
    private TextView importantText;
    private TextView contentText;
    private TextView commentText;
    private TextView timeText;
    //用于 记录之前选中的item的forwardView
    private ViewGroup forwardView;
    private HttpClient apiClient;
    /**
     * Server list, assigned only in onSuccess; row clicks index into it with the list view
     * position.
     */
    private List<AccouncementListBean.Announcements> announcements;
    /**
     * Handed to the adapter while still empty; rows appear only after adapter.addItems in
     * onSuccess.
     */
    private List<AccouncementListBean.Announcements> announcementItems = new ArrayList<>();
    private SessionListAdapter adapter;
    /**
     * Called from onClick when the comment-count view is tapped and an announcement id is
     * recorded.
     */
    OnCompleteListener commentListener;

    public void setListener(OnCompleteListener listener) {
        commentListener = listener;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {

        // Every view is found through a resource id that ResourceUtils resolves by name at
        // runtime.
        listView = (ListView) rootView.findViewById(
                ResourceUtils.getInstance().getIdId(getActivity(), "list_title_content"));

        importantText = (TextView) rootView.findViewById(
                ResourceUtils.getInstance().getIdId(getActivity(), "important_tv"));

       TextView updateTitleText =(TextView) rootView.findViewById(
                ResourceUtils.getInstance().getIdId(getActivity(), "update_title_tv"));

        timeText = (TextView) rootView.findViewById(
                ResourceUtils.getInstance().getIdId(getActivity(), "time_tv"));

        contentText = (TextView) rootView.findViewById(
                ResourceUtils.getInstance().getIdId(getActivity(), "title_content_tv"));


        commentText = (TextView) rootView.findViewById(
                ResourceUtils.getInstance().getIdId(getActivity(), "chat_item"));
        // The comment-count view doubles as the button that starts the comment flow.
        commentText.setOnClickListener(this);
    }


    @Override
    protected int getLayoutId() {

        return ResourceUtils.getInstance().getLayoutId(getActivity(), "yhcssdk_main_announcement_list");
    }

    @Override
    protected void initData() {
        CsLogger.getInstance().log("initData");
        // Order matters: listView comes from initViews, and the adapter must exist before
        // loadAnnouncements because onSuccess calls adapter.addItems.
        apiClient = HttpClient.getInstance();
        adapter = new SessionListAdapter(getActivity(), announcementItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        loadAnnouncements();
    }


    /**
     * item的点击监听器
     * 指定view的选中方式
     * selector(drawable)
     * 显示不同的详情页面
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Row views are cast to ViewGroup because the highlight is set on each row's first
            // child.
            ViewGroup v = (ViewGroup) view;
            // On the first click the row is only highlighted. Later clicks first reset the old
            // row, then highlight the new one. Example: click row 2, then row 5. Row 2 goes back
            // to yhcssdk_notice_list_btn, row 5 gets news_selected, and forwardView becomes row 5.
            if (forwardView == null) {
                Log.e("", "onItemClick: forwardView为空");
                forwardView = v;
                forwardView.getChildAt(0).setBackgroundResource(ResourceUtils.getInstance().getDrawableId(getActivity(), "news_selected"));
            } else {
                Log.e("", "onItemClick:点击item ");
                forwardView.getChildAt(0).setBackgroundResource(ResourceUtils.getInstance().getDrawableId(getActivity(), "yhcssdk_notice_list_btn"));
                v.getChildAt(0).setBackgroundResource(ResourceUtils.getInstance().getDrawableId(getActivity(), "news_selected"));
                forwardView = v;
            }
            // Rows whose status is not 0 still take the highlight, but the detail panel keeps
            // showing the previous entry.
            if (announcements.get(position).getStatus() == 0) {
                showAnnouncement(position);
            }
        }
    };

    /**
     * Fills the detail panel from the entry at position, rendering its content as HTML.
     */
    private void showAnnouncement(int position) {
        importantText.setText(announcements.get(position).getTitle());
        //显示html格式的文本
        contentText.setText(Html.fromHtml(announcements.get(position).getContent()));
        commentText.setText(String.valueOf(announcements.get(position).getCommentCount()));
        String time = DateUtils.formatTime(announcements.get(position).getTime());
        timeText.setText(time);
        // Records which announcement is on display, so the comment click can tell whether one has
        // been shown.
        Constants.announcementId = announcements.get(position).getId();
    }


    /**
     * Builds the basic parameters, derives a signature string from them and adds its MD5 as
     * "sign". The map is then sent as JSON to the announcement list URL.
     */
    private void loadAnnouncements() {
        Map<String, Object> params = RequestParams.basicParams();
        String sign = RequestParams.sign(params, false);
        // "sign" is added only after RequestParams.sign has run, so the signature is computed
        // without it.
        params.put("sign", Md5Utils.md5(sign.getBytes()));
        String jsonInfo=new Gson().toJson(params);
        CsLogger.getInstance().log("" + jsonInfo);

        apiClient.post(Constants.getAnnouncementListUrl(),jsonInfo, new HttpCallback<AccouncementListBean>() {
            @Override
            public void onRequestBefore() {
                CsLogger.getInstance().log("onRequestBefore---" + "getLoginExceptionWord");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Failures are only logged, leaving the list empty and the detail panel unset.
                CsLogger.getInstance().log("onFailure---" + e.getMessage());
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                CsLogger.getInstance().log("onError---" + response.toString());
            }

            @Override
            public void onSuccess(Response response, AccouncementListBean result) {
                CsLogger.getInstance().log("公告列表数据---" + result);
                // The list and panel change only for status 0 with a non-empty list; any other
                // result leaves the screen as it was.
                if (result.getStatus() == 0) {
                    if (null != result.getAnnouncementsList() && result.getAnnouncementsList().size() != 0) {
                        announcements = result.getAnnouncementsList();
                        adapter.addItems(announcements, true);
                        // Shows the same fields as showAnnouncement(0), without highlighting any
                        // row.
                        importantText.setText(announcements.get(0).getTitle());
                        contentText.setText(Html.fromHtml(announcements.get(0).getContent()));
                        commentText.setText(String.valueOf(announcements.get(0).getCommentCount()));
                        String time = DateUtils.formatTime(announcements.get(0).getTime());
                        timeText.setText(time);
                        Constants.announcementId = announcements.get(0).getId();

                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == commentText) {
            // Nothing happens until some announcement id has been recorded.
            if (Constants.announcementId == null) {
                return;
            }
            commentListener.onComplete();

        }

    }
}
