/*
 * Shows an automatic answer guide in a scrollable text view. initData sends a signed query with an
 * empty question, and a successful reply with status 0 replaces the text with the result rendered
 * as HTML. The solve button pops the fragment back stack. The contact button passes the fixed code
 * 10002 to the registered listener.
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

import app.base.ui.BaseFragment;
import app.callback.OnItemClickListener;
import app.common.CsLogger;
import app.common.Md5Utils;
import app.common.RequestParams;
import app.common.ResourceUtils;
import app.http.HttpCallback;
import app.http.HttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ExceptionFragment extends BaseFragment implements View.OnClickListener {
    private TextView contentText;
    private Button solveButton, contactButton;
    private OnItemClickListener contactListener;
    private HttpClient apiClient;

    public void setListener(OnItemClickListener listener) {
        contactListener = listener;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        contentText =(TextView) rootView.findViewById(
                ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_exception_tv_content"));
        // Lets the guide text scroll inside the TextView when it is longer than the view.
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        solveButton = (Button) rootView.findViewById(
                ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_exception_btn_solve"));
        solveButton.setOnClickListener(this);

         contactButton = (Button) rootView.findViewById(
                 ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_exception_btn_contact"));
        contactButton.setOnClickListener(this);
    }


    /**
     * 问问题
     */
    private void queryException(String questionInfo) {
        // Same signing pattern as the announcement request: the signature is computed over the
        // query parameters before "sign" is added.
        Map<String, Object> params = RequestParams.queryParams(questionInfo);
        String sign=RequestParams.sign(params,false);
        params.put("sign",Md5Utils.md5(sign.getBytes()));
        String jsonInfo = new Gson().toJson(params);
        apiClient.post(Constants.getAutomaticAnswerGuideUrl(), jsonInfo , new HttpCallback<QueryResultBean>() {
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
                // Errors and failures are only logged, so the layout's initial text stays in
                // place.
                CsLogger.getInstance().log("onError---" + response.toString());
            }

            @Override
            public void onSuccess(Response response, QueryResultBean result) {
                if (result.getStatus() == 0) {
                    // An empty result does not overwrite what is already shown.
                    if (!TextUtils.isEmpty(result.getResult())) {
                        contentText.setText(Html.fromHtml(result.getResult()));
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getInstance().getLayoutId(getActivity(), "yhcssdk_fragment_exception_question_layout");
    }

    @Override
    protected void initData() {
        // apiClient must be set before queryException, which posts through it.
        apiClient = HttpClient.getInstance();
        // The guide is requested with an empty question string.
        queryException("");

    }

    @Override
    public void onClick(View view) {
        if (view == solveButton) {
            // Leaves this screen by returning to the previous back stack entry.
            getFragmentManager().popBackStack();
        } else {
            if (view == contactButton) {
                // Without a listener the contact button does nothing. Otherwise the listener gets
                // the button view and 10002 as the position argument.
                if (contactListener != null) {
                    contactListener.onItemClick(view, 10002);
                }
            }
        }
    }
}
