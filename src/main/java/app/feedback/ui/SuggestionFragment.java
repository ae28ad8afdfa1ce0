/*
 * Runs a feedback form with a text field limited to maxLength characters, an optional phone field
 * and a submit button. initViews shows or hides the phone field according to
 * Constants.requirePhone and attaches a watcher that keeps countView showing how many characters
 * are left. submitFeedback uses the HttpClient fetched in initData. It checks the input, signs the
 * parameters with an MD5 of the sign string, posts them as JSON and pops the fragment off the back
 * stack when the status is 0.
 */
package app.feedback.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prirotor.cs.sdk.Constants;
import com.prirotor.cs.sdk.bean.BaseResultBean;

import java.util.Map;

import app.base.ui.BaseFragment;
import app.common.CsLogger;
import app.common.Md5Utils;
import app.common.PhoneUtil;
import app.common.RequestParams;
import app.common.ResourceUtils;
import app.common.ToastHelper;
import app.http.HttpCallback;
import app.http.HttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SuggestionFragment extends BaseFragment implements View.OnClickListener {


	public EditText contentEdit;
	public EditText phoneEdit;
	public TextView contactView;
	public TextView countView;
	public Button submitButton;
	/**
	 * Static, so every instance shares the same limit. The watcher reads it through getMaxLength.
	 */
	public static int maxLength = 500;
	public HttpClient apiClient;

	@Override
	public void initViews(View view, Bundle savedInstanceState) {
		contentEdit = (EditText) view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_suggestion_et_content"));
		phoneEdit = (EditText) view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_suggestion_et_phone"));
		contactView = (TextView) view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_suggestion_contact"));
		LinearLayout inputLists = (LinearLayout) view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_suggestion_linearlayout"));
		countView = (TextView) view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_suggestion_tv_count"));
		submitButton = (Button) view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_suggestion_btn_submit"));
		LinearLayout inputList = (LinearLayout) view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(),
				"yhcssdk_fragment_suggestion_linearlayout"));

		// When the phone field is hidden, submitFeedback also skips checking the phone number.
		if (Constants.requirePhone) {
			contactView.setVisibility(View.VISIBLE);
			phoneEdit.setVisibility(View.VISIBLE);
		} else {
			contactView.setVisibility(View.GONE);
			phoneEdit.setVisibility(View.GONE);
		}
		submitButton.setOnClickListener(this);
		contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The counter shows the characters remaining. For example, 120 characters give
				// "380/500", and anything past 500 shows "0/500" with a toast.
				int length = contentEdit.getText().toString().length();
				if (length > getMaxLength()) {
					countView.setText("0/" + getMaxLength());
					ToastHelper.getInstance().show(getActivity(),
							ResourceUtils.getInstance().getString(getActivity(), "yhcssdk_suggestion_content_tips"));
				} else {
					countView.setText(getMaxLength() - length + "/" + getMaxLength());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Both this callback and onTextChanged run on each edit, so text over the limit
				// reaches the toast from both.
				int length = contentEdit.getText().toString().length();
				if (length > getMaxLength()) {
					countView.setText("0/" + getMaxLength());
					ToastHelper.getInstance().show(getActivity(),
							ResourceUtils.getInstance().getString(getActivity(), "yhcssdk_suggestion_content_tips"));
				}
			}
		});
	}

	@Override
	public int getLayoutId() {
		return ResourceUtils.getInstance().getLayoutId(getActivity(), "yhcssdk_fragment_suggestion_layout");
	}

	@Override
	public void initData() {
		apiClient = HttpClient.getInstance();
	}

	public final void submitFeedback() {
		// The contact is read and sent even when the phone field is hidden.
		String contact = phoneEdit.getText().toString().trim();
		String content = contentEdit.getText().toString();

		// The emptiness check uses the raw text, while the request below sends the trimmed text.
		if (TextUtils.isEmpty(content)) {
			ToastHelper.getInstance().show(getActivity(), ResourceUtils.getInstance().
					getString(getActivity(), "yhcssdk_input_suggestion_content_notice"));
			return;
		}

		if (Constants.requirePhone) {
			// An empty number is rejected before PhoneUtil.isPhoneNumber is asked.
			if (TextUtils.isEmpty(phoneEdit.getText().toString().trim()) || !PhoneUtil.isPhoneNumber(phoneEdit.getText().toString().trim())) {
				ToastHelper.getInstance().show(getActivity(), ResourceUtils.getInstance().
						getString(getActivity(), "yhcssdk_phone_number_error_notice"));
				return;
			}
		}

		// The same signing steps as the report type request: MD5 of the sign string, added under
		// "sign", then serialized with Gson.
		Map<String, Object> params = RequestParams.mobileFeedbackParams(1, contact, contentEdit.getText().toString().trim());
		String signValue = RequestParams.sign(params, false);
		CsLogger.getInstance().log("提交验签字符串---" + signValue);
		String md5 = Md5Utils.md5(signValue.getBytes());
		params.put("sign", md5);
		String json = new Gson().toJson(params);
		CsLogger.getInstance().log("json请求参数---" + json);
		apiClient.post(Constants.getSuggestSubmitUrl(), json, new HttpCallback<BaseResultBean>() {
			@Override
			public void onSuccess(Response response, BaseResultBean result) {
				CsLogger.getInstance().log("请求成功返回---" + result);
				// The reply can arrive after the user has left the form; without an activity there
				// is nothing to show or pop, so it stops here.
				if (getActivity() == null) {
					return;
				}
				ToastHelper.getInstance().show(getActivity(), result.getMsg());
				// The server message is shown whatever the status, but only status 0 closes the
				// form.
				if (result.getStatus() == 0) {
					getFragmentManager().popBackStack();
				}
			}

			// Errors and failures are only logged, so the form stays open with no message to the
			// user.
			@Override
			public void onError(Response response, int errorCode, Exception e) {
				CsLogger.getInstance().log("onError---" + response.toString());
			}


			@Override
			public void onFailure(Request request, Exception e) {
				CsLogger.getInstance().log("onFailure---" + e.getMessage());
			}

			@Override
			public void onRequestBefore() {
				CsLogger.getInstance().log("onRequestBefore---");
			}

		});
	}

	@Override
	public void onClick(View v) {
		if (v == submitButton) {
			submitFeedback();
		}
	}


	/**
	 * Static accessor that the watcher's counter and limit checks read.
	 */
	public static int getMaxLength() {
		return maxLength;
	}
}
