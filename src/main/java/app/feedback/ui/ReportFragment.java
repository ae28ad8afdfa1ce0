/*
 * Shows a report form with three radio buttons that pick a report group, a grid of that group's
 * report types, a text field for the description and a button that hands the result to a listener.
 * onCreate raises needsTypeLoad, so initData posts one signed request for the type lists. Its
 * success stores typeMap and checks the first button, and CheckedChangeListener then fills
 * reportTypes and the grid adapter for the chosen group. Grid taps mark one type, and onClick
 * copies that type, the text and reportGroup into submitBean before passing it to submitListener,
 * which must be set through setSubmitListener first.
 */
package app.feedback.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.prirotor.cs.sdk.Constants;
import com.prirotor.cs.sdk.bean.ReportBean;
import com.prirotor.cs.sdk.bean.ReportSubmitBean;
import com.prirotor.cs.sdk.bean.ReportTypeResultBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.base.ui.BaseFragment;
import app.callback.OnReportSubmitListener;
import app.chat.adapter.ItemListAdapter;
import app.common.DensityUtil;
import app.common.CsLogger;
import app.common.Md5Utils;
import app.common.RequestParams;
import app.common.ResourceUtils;
import app.common.ToastHelper;
import app.http.HttpCallback;
import app.http.HttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ReportFragment extends BaseFragment implements View.OnClickListener {


	public HttpClient apiClient;
	public RadioGroup typeRadioGroup;
	public EditText reportEditText;
	public Button submitButton;
	public GridView reportGrid;
	public RadioButton plusButton;
	public RadioButton incivilizationButton;
	public RadioButton violationButton;
	public LinearLayout radioLayout;
	/**
	 * Set in onCreate and cleared after the request starts, so later initData calls on the same
	 * instance do not reload the types.
	 */
	public boolean needsTypeLoad = false;
	/**
	 * Group number taken from the checked button: 1 for btnPlus, 2 for btnIncivilization, 3 for
	 * btnViolation. It is also the key into typeMap.
	 */
	public int reportGroup = 1;
	public ItemListAdapter adapter;
	/**
	 * The list the grid adapter is built from. The report flag on each item records which type the
	 * user tapped.
	 */
	public List<ReportTypeResultBean> reportTypes = new ArrayList<>();
	/**
	 * Replaced with a fresh bean on every group change, so a type picked in another group is never
	 * submitted.
	 */
	public ReportSubmitBean submitBean = new ReportSubmitBean();
	/**
	 * Keyed by group number and still null until the type request succeeds. The radio listener
	 * does nothing while it is null.
	 */
	public Map<Integer, List<ReportTypeResultBean>> typeMap;
	public OnReportSubmitListener submitListener;

	public void setSubmitListener(OnReportSubmitListener submitter) {
		submitListener = submitter;
	}

	@Override
	public void initViews(View view, Bundle savedInstanceState) {
		this.typeRadioGroup = (RadioGroup)view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_report_radiogroup"));
		this.reportEditText = (EditText)view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_report_et"));
		this.submitButton = (Button)view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_report_btnNext"));
		this.reportGrid = (GridView)view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_report_gdReportlist"));
		this.plusButton = (RadioButton)view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_report_btnPlus"));
		this.incivilizationButton = (RadioButton)view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_report_btnIncivilization"));
		this.violationButton = (RadioButton)view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_report_btnViolation"));
		this.radioLayout = (LinearLayout)view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_report_radiogroup_linearlayout"));
		this.submitButton.setOnClickListener(this);
		this.reportGrid.setOnItemClickListener(this.itemClickListener);
		this.typeRadioGroup.setOnCheckedChangeListener(new CheckedChangeListener());
		// In portrait the grid gets 10dp of left padding and the radio row none. In landscape they
		// get 60dp and 30dp.
		if(this.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			this.reportGrid.setPadding(DensityUtil.dip2px(this.getActivity(), 10.0F), 0, 0, 0);
			this.radioLayout.setPadding(0, 0, 0, 0);//在竖屏下设置
		}else {//在横屏下设置
			this.reportGrid.setPadding(DensityUtil.dip2px(this.getActivity(), 60.0F), 0, 0, 0);
			this.radioLayout.setPadding(DensityUtil.dip2px(this.getActivity(), 30.0F), 0, 0, 0);
		}
	}

	@Override
	public int getLayoutId() {
		return ResourceUtils.getInstance().getLayoutId(getActivity(), "yhcssdk_fragment_report_layout");
	}

	@Override
	public void initData() {
		this.apiClient = HttpClient.getInstance();
		// The request is asynchronous, so the grid stays empty until onSuccess runs.
		if(this.needsTypeLoad) {
			this.loadReportTypes();
			this.needsTypeLoad = false;
		}
	}

	public final void loadReportTypes() {
		// The parameters are signed by taking the MD5 of the string RequestParams.sign builds and
		// adding it under "sign", before the map is sent as JSON.
		Map<String, Object> countedParams = RequestParams.groupParams(0);
		String signValue = RequestParams.sign(countedParams, false);
		String md5 = Md5Utils.md5(signValue.getBytes());
		countedParams.put("sign", md5);
		String json = new Gson().toJson(countedParams);
		apiClient.post(Constants.getReportTypeListUrl(),json, new HttpCallback<ReportBean>() {
			@Override
			public void onSuccess(Response response, ReportBean result) {
				// A reply that comes after the screen was left finds no activity and is dropped.
				if(getActivity() == null) {
					return;
				}
				if(result.getStatus() == 0){
					// A group checked before the load is cleared while typeMap is still null,
					// which the listener ignores.
					typeRadioGroup.clearCheck();
					typeMap = result.getTypeMap();
					reportTypes = typeMap.get(Integer.valueOf(reportGroup));
					// RadioGroup.check does not notify its listener when the id is already
					// checked. The clearCheck above makes this call fire CheckedChangeListener,
					// which builds the adapter for group 1.
					typeRadioGroup.check(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_report_btnPlus"));
				}else {
					ToastHelper.getInstance().show(getActivity(), result.getMsg());
				}
			}

			// Errors and failures are only logged, so the grid stays empty and the user is shown
			// no message.
			@Override
			public void onError(Response response, int errorCode, Exception e) {
				CsLogger.getInstance().log("onError---"+response.toString());
			}

			@Override
			public void onFailure(Request request, Exception e) {
				CsLogger.getInstance().log("onFailure---getReportTypeList");
			}

			@Override
			public void onRequestBefore() {
				CsLogger.getInstance().log("onRequestBefore---getReportTypeList");
			}
		});
	}

	public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Marks only the tapped item and clears every other one. For example, tapping position
			// 2 in a list of four leaves items 0, 1 and 3 unmarked.
			for(int item = 0; item < reportTypes.size(); ++item) {
				ReportTypeResultBean typeResultBean = reportTypes.get(item);
				if(item == position) {
					typeResultBean.setReport(true);
				} else {
					typeResultBean.setReport(false);
				}
			}
			// The items are changed in place in the list the adapter holds, so a notify is enough
			// to redraw the selection.
			adapter.notifyDataSetChanged();
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.needsTypeLoad = true;
	}

	public void onClick(View v) {
		if(v == this.submitButton) {
			// The grid keeps at most one item marked, so at most one type is copied. Text and
			// group are only read when a type is marked.
			for(int exist = 0; exist < this.reportTypes.size(); ++exist) {
				if(this.reportTypes.get(exist).isReport()) {
					this.submitBean.setTypeId(this.reportTypes.get(exist).getId());
					this.submitBean.setContent(this.reportEditText.getText().toString());
					this.submitBean.setGroup(this.reportGroup);
				}
			}

			// typeId stays null when no type is marked, so that check runs first and the
			// description check runs second.
			if(this.submitBean.getTypeId() == null) {
				ToastHelper.getInstance().show(this.getActivity(), "请选择举报选项");
			} else if(TextUtils.isEmpty(this.submitBean.getContent())) {
				ToastHelper.getInstance().show(this.getActivity(), "请描述违规行为");
			} else {
				// The bean is not reset after it is handed over, so tapping again passes the same
				// values.
				this.submitListener.onReportSubmitted(this.submitBean);
			}
		}

	}

	/**
	 * Maps the checked button to a group and rebuilds the grid from that group's list. The chosen
	 * label is colored yhcssdk_black and the others yhcssdk_advice_nav_black. Before typeMap is
	 * loaded it does nothing.
	 */
	public class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if(typeMap == null) {
				return;
			}
			if(checkedId == ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_report_btnPlus")) {
				reportGroup = 1;
				plusButton.setTextColor(ResourceUtils.getInstance().getColor(getActivity(), "yhcssdk_black"));
				incivilizationButton.setTextColor(ResourceUtils.getInstance().getColor(getActivity(), "yhcssdk_advice_nav_black"));
				violationButton.setTextColor(ResourceUtils.getInstance().getColor(getActivity(), "yhcssdk_advice_nav_black"));
				reportTypes = typeMap.get(Integer.valueOf(reportGroup));
				adapter = new ItemListAdapter(activity, reportTypes);
				reportGrid.setAdapter(adapter);
			} else if(checkedId == ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_report_btnIncivilization")) {
				reportGroup = 2;
				plusButton.setTextColor(ResourceUtils.getInstance().getColor(getActivity(), "yhcssdk_advice_nav_black"));
				incivilizationButton.setTextColor(ResourceUtils.getInstance().getColor(getActivity(), "yhcssdk_black"));
				violationButton.setTextColor(ResourceUtils.getInstance().getColor(getActivity(), "yhcssdk_advice_nav_black"));
				reportTypes = typeMap.get(Integer.valueOf(reportGroup));
				adapter = new ItemListAdapter(activity, reportTypes);
				reportGrid.setAdapter(adapter);
			} else if(checkedId == ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_report_btnViolation")) {
				reportGroup = 3;
				plusButton.setTextColor(ResourceUtils.getInstance().getColor(getActivity(), "yhcssdk_advice_nav_black"));
				incivilizationButton.setTextColor(ResourceUtils.getInstance().getColor(getActivity(), "yhcssdk_advice_nav_black"));
				violationButton.setTextColor(ResourceUtils.getInstance().getColor(getActivity(), "yhcssdk_black"));
				reportTypes = typeMap.get(Integer.valueOf(reportGroup));
				adapter = new ItemListAdapter(activity, reportTypes);
				reportGrid.setAdapter(adapter);
			}
			// Runs after any of the three branches, clearing the chosen type and text from the
			// previous group.
			submitBean = new ReportSubmitBean();
			// If checkedId matches none of the three buttons, this refreshes the adapter left from
			// the last group.
			adapter.notifyDataSetChanged();
		}
	}

}
