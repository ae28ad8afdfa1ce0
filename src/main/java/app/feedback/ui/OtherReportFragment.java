/*
 * Builds a form for reporting another player: it reads typeId, content and currentType from its
 * arguments, preselects and locks the reason radio buttons for types 2 and 3, and lets the user
 * pick a time and enter the target's role ID. On submit, the ID must be non-empty and differ from
 * Constants.appInfo.userId before a signed JSON report is posted. Status 0 shows a success toast
 * and notifies the OnRefreshListener; any other status shows the server's message.
 */
package app.feedback.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prirotor.cs.sdk.Constants;
import com.prirotor.cs.sdk.bean.BaseResultBean;

import java.util.Map;

import app.base.ui.BaseFragment;
import app.callback.OnRefreshListener;
import app.common.CsLogger;
import app.common.Md5Utils;
import app.common.RequestParams;
import app.common.ResourceUtils;
import app.common.ToastHelper;
import app.http.HttpCallback;
import app.http.HttpClient;
import ui.spinner.date.DateUtils;
import ui.spinner.date.TimePickerDialog;
import okhttp3.Request;
import okhttp3.Response;

public class OtherReportFragment extends BaseFragment implements View.OnClickListener {
    private final String TAG = OtherReportFragment.class.getSimpleName();
    private EditText playerIdInput;
    private TextView timeText;
    private Button submitButton;
    private RadioGroup reasonGroup;
    private TimePickerDialog timePicker;
    private HttpClient httpManager;
    /**
     * currentType stays 0 unless the arguments carry 2 or 3; typeId is copied from the arguments
     * and sent unchanged with the report.
     */
    private int currentType,typeId;
    private OnRefreshListener callback;
    /**
     * Text passed in through the arguments and forwarded into the report parameters as it is.
     */
    private String content;
    public void setCallback(OnRefreshListener callback) {
        this.callback = callback;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        // getInt returns 0 for a missing key, so an argument bundle without currentType leaves
        // every reason option enabled and none preselected.
        Bundle bundle=getArguments();
        typeId=bundle.getInt("typeId");
        Log.e(TAG, "initView:11111-----> "+typeId );
        content = bundle.getString("content");
        reasonGroup = (RadioGroup) view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_otherreport_radiogroup"));
        //设置默认选中
        if (bundle.getInt("currentType")==2) {
            currentType=2;
            reasonGroup.check(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_otherreport_btnIncivilization"));
            view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_otherreport_btnViolation")).setEnabled(false);
            view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_otherreport_btnViolation")).setEnabled(false);
            view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_otherreport_btnPlus")).setEnabled(false);
        }else if(bundle.getInt("currentType")==3){
            // Type 3 checks the violation option and disables all three buttons, including the
            // checked one.
            currentType=3;
            reasonGroup.check(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_otherreport_btnViolation"));
            view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_otherreport_btnViolation")).setEnabled(false);
            view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_otherreport_btnPlus")).setEnabled(false);
            view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_otherreport_btnIncivilization")).setEnabled(false);
        }
        playerIdInput = (EditText) view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_otherreport_et_id"));
        timeText = (TextView) view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_otherreport_tv_time"));
        timeText.setOnClickListener(this);
        submitButton = (Button) view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_otherreport_btn_submit"));
        submitButton.setOnClickListener(this);
        // Must run after timeText is found, because the picker setup writes the current time into
        // it.
        initTimePicker();
    }

    @Override
    public int getLayoutId() {
        return ResourceUtils.getInstance().getLayoutId(getActivity(), "yhcssdk_fragment_otherreport_next");
    }

    @Override
    public void initData() {
        // Only set here, so submitReport relies on initData having run before the user can press
        // submit.
        httpManager = HttpClient.getInstance();
    }
    /**
     * 初始化时间选择器
     */
    private void initTimePicker() {
        // Formats with flag true, the same flag submitReport uses when parsing the text back, so
        // the shown time round-trips into the request.
        String currentTime = DateUtils.formatDateWithFlag(System.currentTimeMillis(), true);
        timeText.setText(currentTime);
        //时间选择器
        timePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(long timeStamp) {//选中事件回调
                timeText.setText(DateUtils.formatDateWithFlag(timeStamp, true));
            }
        }, "2022-8-31 18:00", currentTime);

        timePicker.setCancelable(true);
        timePicker.setCyclic(true);
        timePicker.setCanceledOnTouchOutside(true);
        timePicker.setScrollLoop(true);
    }

    /**
     * 提交举报
     */
    private void submitReport() {
         /*请求发送*/
        Map<String, Object> params = RequestParams.reportParams(currentType,
                typeId,
                DateUtils.parseDateWithFlag(timeText.getText().toString(), true),
                content,
                0,
                playerIdInput.getText().toString());
        // The signature covers the report parameters before the sign key itself is added.
        params.put("sign", Md5Utils.md5(RequestParams.sign(params,false).getBytes()));
        String json = new Gson().toJson(params);
        httpManager.post(Constants.getReportSubmitUrl(), json, new HttpCallback<BaseResultBean>() {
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
            public void onSuccess(Response response, BaseResultBean result) {
                // A reply that comes after the screen was left finds no activity and is dropped.
                if (getActivity() == null) return;
                // Only status 0 counts as success; for any other status the server's message is
                // shown instead of the fixed success text.
                int code = result.getStatus();
                String msg;
                msg = result.getMsg();
                if (code == 0) {
                    ToastHelper.getInstance().show(getActivity(), "举报成功");
                    callback.onRefresh();
                } else {
                    ToastHelper.getInstance().show(getActivity(), msg);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by comparing the view id with ids resolved by resource name.
        if (v.getId() == ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_otherreport_btn_submit")) {
            String report_id = playerIdInput.getText().toString();
            if (TextUtils.isEmpty(report_id)) {
                ToastHelper.getInstance().show(getActivity(), "请输入被举报者角色ID");
            }else{
                // Compared as typed, without trimming, against the current user's ID so a player
                // cannot report themselves.
                if (playerIdInput.getText().toString().equals(Constants.appInfo.userId)){
                    ToastHelper.getInstance().show(getActivity(), "请输入正确的被举报者ID");
                }else{
                    submitReport();
                }
            }
        } else if (v.getId() == ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_otherreport_tv_time")) {
            //时间选择器
            timePicker.show(timeText.getText().toString());
        }
    }
}
