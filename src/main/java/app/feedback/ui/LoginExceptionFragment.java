/*
 * Builds a feedback screen for login problems: initData sends three signed JSON POSTs, for problem
 * types, client accounts and a special reminder, and each reply fills one of two grids or the two
 * reminder text views. Tapping a grid cell flags that item and clears the others in the same list,
 * so each list holds at most one selected item. The submit button scans both lists for the flagged
 * items, stores the result in Constants.submitInfo, and posts the feedback only when a problem and
 * an account are both chosen. The reply is toasted, and on status 0 the registered
 * OnRefreshListener is notified. Each request builds its parameter map, adds an MD5 "sign"
 * computed over that map, and serialises it with Gson.
 */
package app.feedback.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prirotor.cs.sdk.Constants;
import com.prirotor.cs.sdk.bean.LoginAccountBean;
import com.prirotor.cs.sdk.bean.LoginExceptionBean;
import com.prirotor.cs.sdk.bean.LoginSubmitException;
import com.prirotor.cs.sdk.bean.SpecialReminderBean;
import com.prirotor.cs.sdk.bean.SubmitInfoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.base.ui.BaseSimpleFragment;
import app.callback.OnRefreshListener;
import app.chat.adapter.LoginExceptionAdapter;
import app.chat.adapter.ServiceListAdapter;
import app.common.CsLogger;
import app.common.Md5Utils;
import app.common.RequestParams;
import app.common.ResourceUtils;
import app.common.ToastHelper;
import app.http.HttpCallback;
import app.http.HttpClient;
import okhttp3.Request;
import okhttp3.Response;

/*
 * 登录异常页面
 * */
public class LoginExceptionFragment extends BaseSimpleFragment implements View.OnClickListener{
    private GridView problemGridView;
    private GridView accountGridView;
    private EditText contentEdit;
    private Button submitButton;
    private LoginExceptionAdapter problemAdapter;
    private ServiceListAdapter accountAdapter;
    /**
     * Empty list given to the problem adapter at creation; the fetched types reach the adapter
     * later through addItems, not through this list.
     */
    private List<LoginExceptionBean.TypeList> problemList=new ArrayList<>();
    /**
     * Replaced wholesale by the server's list, so the selection flags set by problemClickListener
     * live on the response's own items.
     */
    private List<LoginExceptionBean.TypeList> problemTypes=new ArrayList<>();
    /**
     * Rebuilt from scratch on each loadAccounts call, so earlier selection flags are discarded
     * with the old beans.
     */
    private List<LoginAccountBean> accountList=new ArrayList<>();
    private String[] accountNames;
    private HttpClient httpManager;
    private OnRefreshListener callback;
    /**
     * Used only as the loop's scratch bean in loadAccounts; afterwards it points to the last
     * account built, not to the selected one.
     */
    private LoginAccountBean currentAccount;
    private TextView specialReminderTv,reminderContentTv;
    /**
     * Holds the default text until a submit response replaces it with the server's message, which
     * is shown before the dialog closes, or, when the server refuses the submit, with it still open.
     */
    private String resultMsg="提交成功";
    public void setCallback(OnRefreshListener callback) {
        this.callback = callback;
    }

    /**
     * Landscape and any other non-portrait orientation all fall through to the second layout, so
     * both layouts need the view ids looked up in initViews.
     */
    @Override
    public int getLayoutId() {
        if (getActivity().getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){

            return ResourceUtils.getInstance().getLayoutId(getActivity(), "yhcssdk_main_loginexception_portrait_layout");
        }else{
            return ResourceUtils.getInstance().getLayoutId(getActivity(), "yhcssdk_main_loginexception_layout");
        }
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        // Ids are resolved by resource name at run time through ResourceUtils, so a renamed id in
        // the layout shows up as a missing view rather than a build error.
        problemGridView=(GridView)view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_main_problem_notice_gridview"));
        accountGridView=(GridView)view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_main_account_notice_gridview"));
        contentEdit=(EditText)view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_main_notice_et"));
        submitButton=(Button)view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_main_notice_btn"));
        specialReminderTv=(TextView)view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_special_reminder_tv"));
        reminderContentTv=(TextView)view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_reminder_content_tv"));
        submitButton.setOnClickListener(this);

    }
    //设置登录账号的数据和点击事件
    private void loadAccounts(String[] accounts){
        // Each name becomes a bean whose id is its index as a string; for example {"PC","Mobile"}
        // gives ids "0" and "1" in that order.
        if(accountList!=null&&accountList.size()>0){
            accountList.clear();
        }
        accountNames=accounts;
        for(int i=0;i<accountNames.length;i++) {
            currentAccount=new LoginAccountBean();
            currentAccount.setId(i + "");
            currentAccount.setName(accountNames[i]);
            accountList.add(currentAccount);
        }
        CsLogger.getInstance().log("accountBeanList:"+accountList);
        // A new adapter is created on every load, so no selection survives a reload of the account
        // list.
        accountAdapter=new ServiceListAdapter(getActivity(),accountList);
        accountGridView.setAdapter(accountAdapter);
        accountGridView.setOnItemClickListener(accountClickListener);
    }
    //设置异常问题类型数据和点击事件
    @Override
    public void initData() {
        CsLogger.getInstance().log("initData");
        httpManager=HttpClient.getInstance();
        CsLogger.getInstance().log("problemBeanList:"+problemList);
        problemAdapter=new LoginExceptionAdapter(getActivity(),problemList);
        problemGridView.setAdapter(problemAdapter);
        problemGridView.setOnItemClickListener(problemClickListener);
        requestProblemTypes();
        requestAccountList();
        requestSpecialReminder();
    }
    private void requestAccountList(){
        /*请求发送*/
        Map<String, Object> params= RequestParams.basicParams();
        // The signature is computed before "sign" is put into the map, so the sign key is not part
        // of its own input.
        params.put("sign", Md5Utils.md5(RequestParams.sign(params,false).getBytes()));
        String json=new Gson().toJson(params);
        CsLogger.getInstance().log("数据："+json);
        httpManager.post(Constants.getLoginExceptionClientTypeListUrl(), json, new HttpCallback<LoginAccountBean>() {
            @Override
            public void onRequestBefore() {
                CsLogger.getInstance().log("onRequestBefore---");
            }
            @Override
            public void onFailure(Request request, Exception e) {
                CsLogger.getInstance().log("onFailure---"+e.getMessage());
            }
            @Override
            public void onError(Response response, int errorCode, Exception e) {
                CsLogger.getInstance().log("onError---"+response.toString());
            }
            @Override
            public void onSuccess(Response response, LoginAccountBean result) {
                CsLogger.getInstance().log("请求成功返回-Accout--"+result);
                // Only status 0 loads the accounts; on any other status the account grid keeps
                // whatever it showed before.
                if (result.getStatus()==0){
                    if (result!=null){
                        loadAccounts(result.getClientTypeList());
                    }
                }
            }
        });
    }
    private void requestProblemTypes(){
        /*请求发送*/
        Map<String, Object> params= RequestParams.gameParams();
        params.put("sign", Md5Utils.md5(RequestParams.sign(params,false).getBytes()));
        String json=new Gson().toJson(params);
        httpManager.post(Constants.getLoginExceptionTypeListUrl(), json, new HttpCallback<LoginExceptionBean>() {
            @Override
            public void onRequestBefore() {
                CsLogger.getInstance().log("onRequestBefore---getLoginExceptionWord");
            }
            @Override
            public void onFailure(Request request, Exception e) {
                CsLogger.getInstance().log("onFailure---"+e.getMessage());
            }
            @Override
            public void onError(Response response, int errorCode, Exception e) {
                CsLogger.getInstance().log("onError---"+response.toString());
            }
            @Override
            public void onSuccess(Response response, LoginExceptionBean result) {
                // A non-zero status or a null type list leaves problemTypes empty, and submit then
                // always reports that no problem was selected.
                if (result.getStatus()==0){
                    if (result.getTypeList()!=null){
                        // problemTypes stays empty until this response arrives. The click handlers
                        // and onClick index into it.
                        problemTypes=result.getTypeList();
                        problemAdapter.addItems(problemTypes,true);
                    }
                }
            }
        });
    }
    private void submitReport(){
        /*请求发送*/
        Map<String, Object> params= RequestParams.feedbackSubmitParams();
        params.put("sign", Md5Utils.md5(RequestParams.sign(params,false).getBytes()));
        String json=new Gson().toJson(params);
        CsLogger.getInstance().log("数据："+json);
        httpManager.post(Constants.getLoginExceptionFeedbackUrl(), json, new HttpCallback<LoginSubmitException>() {
            @Override
            public void onRequestBefore() {
                CsLogger.getInstance().log("onRequestBefore---");
            }
            @Override
            public void onFailure(Request request, Exception e) {
                CsLogger.getInstance().log("onFailure---"+e.getMessage());
            }
            @Override
            public void onError(Response response, int errorCode, Exception e) {
                CsLogger.getInstance().log("onError---"+response.toString());
            }
            @Override
            public void onSuccess(Response response, LoginSubmitException result) {
                CsLogger.getInstance().log("请求成功返回-sumbit--"+result.getMsg());
                // The server's message is toasted whether or not the status is 0, so a refusal is
                // shown to the user as its own text.
                resultMsg=result.getMsg();
                ToastHelper.getInstance().show(activity,resultMsg);
                // callback must be set through setCallback before a valid submit, because it
                // is called without a null check. A refused submit leaves the dialog open.
                if (result.getStatus()==0){
                    callback.onRefresh();
                }
            }
        });
    }
    private void requestSpecialReminder(){
        /*请求发送*/
        Map<String, Object> params= RequestParams.typeOneParams();
        params.put("sign", Md5Utils.md5(RequestParams.sign(params,false).getBytes()));
        String json=new Gson().toJson(params);
        CsLogger.getInstance().log("数据："+json);
        httpManager.post(Constants.getRemindByTypeUrl(), json, new HttpCallback<SpecialReminderBean>() {
            @Override
            public void onRequestBefore() {
                CsLogger.getInstance().log("onRequestBefore---");
            }
            @Override
            public void onFailure(Request request, Exception e) {
                CsLogger.getInstance().log("onFailure---"+e.getMessage());
            }
            @Override
            public void onError(Response response, int errorCode, Exception e) {
                CsLogger.getInstance().log("onError---"+response.toString());
            }
            @Override
            public void onSuccess(Response response, SpecialReminderBean result) {
                CsLogger.getInstance().log("请求成功返回-特别提醒--"+result);
                if (result.getStatus()==0){
                    specialReminderTv.setText(result.getTitle());
                    // The content is rendered as HTML, so tags in the server's text become
                    // formatting in the view.
                    reminderContentTv.setText(Html.fromHtml(result.getContent()));
                }
            }
        });
    }
    @Override
    public void onClick(View view) {
        if (view==submitButton){
            SubmitInfoBean bean = new SubmitInfoBean();
            // The last flagged item wins; because the click handler flags at most one, this finds
            // the current choice, or leaves types null when none is chosen.
            for (int i=0;i<problemTypes.size();i++){
                if (problemTypes.get(i).isLoginEx()){
                    bean.typeId=problemTypes.get(i).getId();
                    bean.types=problemTypes.get(i).getName();
                }
            }
            for (int i=0;i<accountList.size();i++){
                if (accountList.get(i).isAccount()){
                    bean.clientType=accountList.get(i).getName();
                }
            }
            // The free text is trimmed but not required, so an empty description can still be
            // submitted.
            bean.contents=contentEdit.getText().toString().trim();
            // Stored before validation, so a refused attempt still leaves its partial bean in
            // Constants.submitInfo.
            Constants.submitInfo=bean;
            // The problem type is checked before the account, so with neither chosen only the
            // problem toast appears.
            if (bean.types==null){
                ToastHelper.getInstance().show(activity, ResourceUtils.getInstance().getString(getActivity(), "yhcssdk_not_select_problem"));
            }else{
                if (bean.clientType==null){
                    ToastHelper.getInstance().show(activity, ResourceUtils.getInstance().getString(getActivity(), "yhcssdk_not_select_account"));
                }else{
                    submitReport();
                }
            }
        }
    }
    //登录问题列表的监听点击事件
    private AdapterView.OnItemClickListener problemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Flags the clicked position and clears the rest; with four types and a click on
            // position 2, only index 2 ends up true. The redraw then shows the new choice.
            CsLogger.getInstance().log("view:"+problemTypes.size()+"------position"+i);
            for (int j=0;j<problemTypes.size();j++){
                LoginExceptionBean.TypeList itemList=problemTypes.get(j);
                if (j==i){
                    itemList.setLoginEx(true);
                    CsLogger.getInstance().log("获取点击数据----true"+problemTypes);
                }else{
                    itemList.setLoginEx(false);
                    CsLogger.getInstance().log("获取点击数据----false");
                }
            }
            problemAdapter.notifyDataSetChanged();
        }
    };
    //登录账号的监听点击事件
    private AdapterView.OnItemClickListener accountClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            CsLogger.getInstance().log("loginAccoountClickListenerposition:"+i+"-------"+accountList);
            // Same single-choice rule as for problems: the clicked account is flagged and every
            // other account is cleared before the grid is redrawn.
            for (int j=0;j<accountList.size();j++){
                LoginAccountBean dataBean=accountList.get(j);
                if (j==i){
                    dataBean.setAccount(true);
                }else{
                    dataBean.setAccount(false);
                }
            }
            accountAdapter.notifyDataSetChanged();
        }
    };
}
