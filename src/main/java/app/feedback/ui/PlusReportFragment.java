/*
 * Second report step: takes the report type and text from the fragment arguments, locks the type
 * radio and loads the scene list. The player picks a time and a scene, then the fragment checks
 * the reported ID and posts a signed JSON report. initViews builds the views and the time picker,
 * then initData starts the scene request. The scene popup and sceneId come from that reply, and
 * the chosen time lives only in timeText until submitReport parses it back. A refresh listener
 * hears of an accepted report.
 */
package app.feedback.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prirotor.cs.sdk.Constants;
import com.prirotor.cs.sdk.bean.BaseResultBean;
import com.prirotor.cs.sdk.bean.GetSceneListResult;
import com.prirotor.cs.sdk.bean.SceneResultBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import app.base.ui.BaseFragment;
import app.callback.OnRefreshListener;
import app.common.CsLogger;
import app.common.Md5Utils;
import app.common.RequestParams;
import app.common.ResourceUtils;
import app.common.ToastHelper;
import app.http.HttpCallback;
import app.http.HttpClient;
import app.ui.ReportPopup;
import ui.spinner.date.DateUtils;
import ui.spinner.date.TimePickerDialog;

/**
 * 介绍：举报步骤2
 */
public class PlusReportFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Found only to fix the checked option; nothing reads the selection later.
     */
    private RadioGroup radioGroup;
    /**
     * Resolved by name like the other views; its ID is also what onClick compares against to start
     * a submit.
     */
    private Button     submitButton;
    /**
     * Set in initData, which always runs after initViews and before the view is returned, so no
     * click can reach submitReport before it is set.
     */
    private HttpClient httpClient;
    private int        typeId;
    private String     content;
    /**
     * Its text is both checked in onClick and sent as the reported ID, untrimmed.
     */
    private EditText   userIdEdit;
    /**
     * timeText is the only place the chosen time is kept; sceneText shows the chosen scene name
     * and anchors the popup.
     */
    private TextView   timeText, sceneText;

    /**
     * Replaced by the server list once it loads. The popup indexes into it by position, so it must
     * not change without rebuilding scenePopup.
     */
    private List<SceneResultBean> sceneList = new ArrayList<>();
    /**
     * Stays 0 until the scene list loads or a scene is picked, and is sent as is with the report.
     */
    private int                   sceneId;
    /**
     * Built in setupTimePicker during initViews; onClick opens it preset to the text currently
     * shown.
     */
    private TimePickerDialog      timePicker;
    /**
     * Null until the scene list loads, and onClick checks for null, so taps on the scene field do
     * nothing before then. A later initData whose request succeeds builds a fresh popup.
     */
    private ReportPopup           scenePopup;
    private OnRefreshListener     refreshListener;

    /**
     * The listener is called only after the server accepts a report (status 0).
     */
    public void setListener(OnRefreshListener listener) {
        // This overloads BaseFragment.setListener, which takes an OnCancelListener, rather than
        // replacing it. Both listeners can be set, and the cancel one still runs on every resume.
        this.refreshListener = listener;
    }

    /**
     * Called by BaseSimpleFragment.onCreateView right after inflation and before initData, so
     * every view field exists by the time the scene reply arrives.
     */
    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        // 获取参数
        Bundle bundle = getArguments();
        // The arguments must carry typeId and content; both pass unchanged into the report
        // request.
        typeId = bundle.getInt("typeId");
        // Bundle gives 0 for a missing int and null for a missing string, and those would be sent
        // as is.
        content = bundle.getString("content");

        // Every view is found by resource name through ResourceUtils, so the layout must keep
        // these exact ID names, spelling included.
        radioGroup = view.findViewById(
                ResourceUtils.getInstance().getIdId(getActivity(),
                        "yhcssdk_fragment_plusreport_radiogroup"));
        // Only the btnPlus option is checked, and the other two are disabled below, so the report
        // type cannot be switched on this screen.
        radioGroup.check(ResourceUtils.getInstance().getIdId(getActivity(),
                "yhcssdk_fragment_plusreport_btnPlus"));
        view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(),
                "yhcssdk_fragment_plusreport_btnIncivilization"))
                .setEnabled(false);
        view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(),
                "yhcssdk_fragment_plusreport_btnViolation"))
                .setEnabled(false);
        submitButton = view.findViewById(
                ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_report_btn_submit"));
        userIdEdit = view.findViewById(
                ResourceUtils.getInstance().getIdId(getActivity(),
                        "yhcssdk_fragment_plusreport_et_id"));
        timeText = view.findViewById(
                ResourceUtils.getInstance().getIdId(getActivity(),
                        "yhcssdk_fragment_plusreport_tv_time"));
        sceneText = view.findViewById(
                ResourceUtils.getInstance().getIdId(getActivity(),
                        "yhcssdk_fragment_plusreport_tv_scence"));

        // 设置监听器
        timeText.setOnClickListener(this);
        // All three views share this class's onClick, which tells them apart by comparing resolved
        // IDs.
        sceneText.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Runs after timeText is found, because the picker setup writes the current time into it.
        setupTimePicker();
    }

    /**
     * Called by onCreateView before initViews; the layout is resolved by name like the views.
     */
    @Override
    public int getLayoutId() {
        return ResourceUtils.getInstance().getLayoutId(getActivity(),
                "yhcssdk_fragment_plusreport_next");
    }

    @Override
    public void initData() {
        httpClient = HttpClient.getInstance();
        // The scene list loads once per initData call. The scene popup exists only after this
        // request succeeds; until then the scene field does nothing.
        loadSceneList();
    }

    /**
     * Builds the signed scene request and posts it. Only a successful reply acts; failures and
     * error replies are only logged, so the scene field stays inactive and sceneId stays 0.
     */
    private void loadSceneList() {

        // groupParams builds the base map that both the sign and the JSON body are made from.
        Map<String, Object> params = RequestParams.groupParams(1);
        // The sign is computed over the params before the sign key is added, so it never covers
        // itself. Any param put after this line is not signed.
        params.put("sign", Md5Utils.md5(RequestParams.sign(params, false).getBytes()));
        // 构造适当的参数
        String jsonParams = new Gson().toJson(params);

        // The body is the Gson JSON of the same map the sign was taken from, plus the sign itself.
        httpClient.post(Constants.getSceneListUrl(), jsonParams,
                new HttpCallback<GetSceneListResult>() {
                    @Override
                    public void onRequestBefore() {
                        CsLogger.getInstance().log("onRequestBefore---getScenes");
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        CsLogger.getInstance().log("onFailure---getScenes");
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {
                        CsLogger.getInstance().log("onError---getScenes");
                    }

                    @Override
                    public void onSuccess(Response response, GetSceneListResult result) {
                        // A reply that comes after the screen was left finds no activity, and a
                        // refusal carries no list: both are dropped.
                        if (getActivity() == null || result.getStatus() != 0) return;
                        // The popup is built from this exact list. With an empty list, the scene
                        // text and sceneId keep their defaults.
                        sceneList = result.getScenesList();
                        // 初始化popupwindow弹窗
                        scenePopup = new ReportPopup(getActivity(), sceneList, itemClickListener);
                        // dismissListener puts the down arrow back whenever the popup closes.
                        scenePopup.setOnDismissListener(dismissListener);

                        // 默认设置场景为第一个
                        if (!sceneList.isEmpty() && sceneList.size() > 0) {
                            // Preselecting the first scene means a report sent without opening the
                            // popup still carries that scene's ID rather than 0. For example, a
                            // list whose first entry has ID 5 leaves sceneId 5.
                            sceneText.setText(sceneList.get(0).getName());
                            sceneId = sceneList.get(0).getId();
                        }
                    }
                });
    }


    /**
     * Writes the current time into timeText and builds the picker once per view; called at the end
     * of initViews.
     */
    private void setupTimePicker() {
        // Formatted with flag true. submitReport parses timeText back to milliseconds with the
        // same flag, so the two calls must stay matched.
        String currentTime = DateUtils.formatDateWithFlag(System.currentTimeMillis(), true);
        timeText.setText(currentTime);
        // The upper bound passed here is the time captured at setup, so it does not advance while
        // the fragment stays open.
        timePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSelectListener()
        {
            @Override
            public void onTimeSelect(long milliseconds) {
                // 选择结束此处返回毫秒数
                timeText.setText(DateUtils.formatDateWithFlag(milliseconds, true));
            }
        }, "2022-8-31 18:00", currentTime);
        timePicker.setCyclic(true);
        timePicker.setCancelable(true);
        timePicker.setShowSecond(true);
        timePicker.setOutsideTouchable(true);
    }

    /**
     * Builds the report map from typeId, the parsed time, content, sceneId and the raw target ID,
     * then signs it, posts it and reports the outcome by toast. It is reached only from onClick
     * after the ID checks.
     */
    private void submitReport() {
        // The time is read back from the displayed text, not kept as a number. As in
        // loadSceneList, the sign is taken before the sign key is put.
        Map<String, Object> params = RequestParams.reportParams(1, typeId,
                DateUtils.parseDateWithFlag(timeText.getText().toString(), true), // 获取时间毫秒
                content, sceneId, userIdEdit.getText().toString());
        // sign
        params.put("sign", Md5Utils.md5(RequestParams.sign(params, false).getBytes()));
        String jsonParams = new Gson().toJson(params);

        // Network failures and error replies are only logged; the player sees no message for them.
        httpClient.post(Constants.getReportSubmitUrl(), jsonParams, new HttpCallback<BaseResultBean>() {
            @Override
            public void onRequestBefore() {
                CsLogger.getInstance().log("onRequestBefore---");
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // e.getMessage() can be null, which logs as onFailure---null.
                CsLogger.getInstance().log("onFailure---" + e.getMessage());
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                CsLogger.getInstance().log("onError---" + response.toString());
            }

            @Override
            public void onSuccess(Response response, BaseResultBean result) {
                // A reply arriving after the screen is gone is dropped, since the toasts need the
                // activity.
                if (getActivity() == null) return;
                // Status 0 means success: show a toast and notify the listener. Any other status
                // shows the server's message.
                int status = result.getStatus();
                String msg = result.getMsg();
                if (status == 0) {
                    ToastHelper.getInstance().show(getActivity(), "举报成功");
                    refreshListener.onRefresh();
                } else {
                    // The server's msg is shown as given, whatever the non-zero status.
                    ToastHelper.getInstance().show(getActivity(), msg);
                }
            }
        });
    }

    /**
     * View IDs are resolved by name on every click and compared with the clicked view's ID.
     */
    @Override
    public void onClick(View v) {
        // Submitting needs a non-empty target ID that differs from the current user's ID. The
        // comparison is exact, with no trimming.
        if(v.getId()==ResourceUtils.getInstance().getIdId(getActivity(),"yhcssdk_report_btn_submit")){
            //提交举报信息
            if(TextUtils.isEmpty(userIdEdit.getText().toString())){
                // TextUtils.isEmpty is true only for null or length 0, so an ID made of spaces
                // passes this check.
                ToastHelper.getInstance().show(getActivity(),"请输入被举报者角色ID");
            }else {
                // For example, if appInfo.userId is 1001 and the player types 1001, the report is
                // refused; 1001 with a trailing space is sent.
                if(userIdEdit.getText().toString().equals(Constants.appInfo.userId)){
                    ToastHelper.getInstance().show(getActivity(),"请输入正确的被举报者ID");
                }else {
                    submitReport();
                }
            }

        }else if(v.getId()==ResourceUtils.getInstance().getIdId(getActivity(),"yhcssdk_fragment_plusreport_tv_time")){
            //选择时间
            timePicker.show(timeText.getText().toString());
        }else if(scenePopup!=null&&v.getId()==ResourceUtils.getInstance().getIdId(getActivity(),"yhcssdk_fragment_plusreport_tv_scence")){
            // The popup is sized to the scene field's width before it drops down below it.
            scenePopup.setWidth(sceneText.getWidth());
            //显示菜单
            scenePopup.showAsDropDown(sceneText);
            //显示向上箭头
            Drawable drawable= getActivity().getResources().getDrawable(ResourceUtils.getInstance().getDrawableId(getActivity(),
                    "yhcssdk_icon_up"));
            // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
            // own minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // The up arrow stays until dismissListener swaps it back when the popup closes.
            sceneText.setCompoundDrawables(null, null, drawable, null);
        }
    }


    /**
     * position indexes sceneList, the same list the popup was built from.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // dismiss fires dismissListener, so the arrow turns down before the new scene is
            // shown.
            scenePopup.dismiss();
            // position comes from the popup built over this same sceneList. It stays in range as
            // long as sceneList is only replaced together with the popup, as onSuccess does.
            sceneText.setText(sceneList.get(position).getName());
            sceneId = sceneList.get(position).getId();
        }
    };

    //popup消失事件
    private PopupWindow.OnDismissListener dismissListener =
            new PopupWindow.OnDismissListener() {
                // Restores the down arrow on every dismissal, including the one after an item
                // pick.
                @Override
                public void onDismiss() {
                    //显示向下箭头
                    Drawable drawable= getActivity().getResources().getDrawable(ResourceUtils.getInstance().getDrawableId(getActivity(),
                            "yhcssdk_icon_down"));
                    // Same bounds rule as for the up arrow.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    // The arrow is the right compound drawable; left, top and bottom are cleared.
                    sceneText.setCompoundDrawables(null, null, drawable, null);
                }
            };

}
