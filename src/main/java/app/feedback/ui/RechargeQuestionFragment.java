/*
 * Shows an automatic answer for a recharge question and lets the user either contact support or
 * close the page. initData takes the shared HttpClient and posts one signed query. A reply with
 * status 0 and a non-empty result is rendered as HTML into the scrolling content view, and every
 * other outcome is only logged. The contact button hands the click to the listener registered
 * through setListener, and the solve button pops the back stack. onSuccess writes to contentView,
 * so initViews must have run before a reply arrives.
 */
package app.feedback.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prirotor.cs.sdk.Constants;
import com.prirotor.cs.sdk.bean.QueryResultBean;

import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import app.base.ui.BaseFragment;
import app.callback.OnItemClickListener;
import app.common.CsLogger;
import app.common.Md5Utils;
import app.common.RequestParams;
import app.common.ResourceUtils;
import app.http.HttpCallback;
import app.http.HttpClient;

public class RechargeQuestionFragment extends BaseFragment implements View.OnClickListener {
    public Button contactButton;
    public Button solveButton;
    public TextView contentView;
    public OnItemClickListener itemClickListener;
    /**
     * Set in initData; queryProblem called before that would have no client to post with.
     */
    public HttpClient httpClient;

    @Override
    public int getLayoutId() {
        return ResourceUtils.getInstance().getLayoutId(getActivity(), "yhcssdk_fragment_recharge_question_layout");
    }

    public RechargeQuestionFragment() {

    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        this.contactButton = view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_recharge_btn_contact"));
        this.contactButton.setOnClickListener(this);
        this.solveButton = view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_recharge_btn_solve"));
        this.solveButton.setOnClickListener(this);
        this.contentView = view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_recharge_tv_content"));
        this.contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * The signature string is built from the parameters before the "sign" key exists, so the MD5
     * sent never covers itself; the whole map then goes out as JSON.
     */
    public final void queryProblem(String str) {
        Map<String, Object> params = RequestParams.queryParams(str);
        String sign = RequestParams.sign(params, false);
        params.put("sign", Md5Utils.md5(sign.getBytes()));
        String json = new Gson().toJson(params);
        httpClient.post(Constants.getAutomaticAnswerGuideUrl(), json, new HttpCallback<QueryResultBean>() {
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
            public void onSuccess(Response response, QueryResultBean result) {
                CsLogger.getInstance().log("请求成功返回---" + result);
                // Status 0 with an empty result, or any other status, leaves the view's earlier
                // text in place.
                if (result.getStatus() == 0 && !TextUtils.isEmpty(result.getResult())) {
                    contentView.setText(Html.fromHtml(result.getResult()));
                }
            }
        });
    }

    @Override
    public void initData() {
        httpClient = HttpClient.getInstance();
        // The topic string is fixed, so every instance asks the same question.
        queryProblem("充值问题");
    }

    /**
     * A later call replaces the listener.
     */
    public void setListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity, so only the two buttons found in initViews react.
        if (view == contactButton) {
            if (itemClickListener != null) {
                // Without a listener the contact tap does nothing; with one, the fixed code 10001
                // is passed along with the view.
                itemClickListener.onItemClick(view, 10001);
            }
        } else if (view == solveButton) {
            getFragmentManager().popBackStack();
        }
    }
}
