/*
 * Shows a question-and-answer chat in a ListView and lets the user ask follow-up questions.
 * initData seeds the list from a "question#answer" argument, builds the adapter over the shared
 * messages list and creates the contact popup; it needs chatList from initViews. Submitting
 * validates the input, appends it as a type-0 message and posts a signed JSON request. A
 * successful reply with status 0 is appended as a type-1 message. The solve button pops the back
 * stack, and the contact button shows ContactPopup, whose item clicks are forwarded to the
 * listener given to setListener.
 */
package app.feedback.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.prirotor.cs.sdk.Constants;
import com.prirotor.cs.sdk.bean.ChatBean;
import com.prirotor.cs.sdk.bean.QueryResultBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.base.ui.BaseFragment;
import app.callback.OnItemClickListener;
import app.chat.adapter.SeekAdviceAdapter;
import app.common.CsLogger;
import app.common.Md5Utils;
import app.common.RequestParams;
import app.common.ResourceUtils;
import app.common.ToastHelper;
import app.http.HttpCallback;
import app.http.HttpClient;
import app.ui.ContactPopup;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 寻求顾问界面
 */
public class SeekAdviceFragment extends BaseFragment implements View.OnClickListener {

    //消息列表
    public ListView chatList;

    //点击模型窗口的点击事件
    public OnItemClickListener contactListener;

    //消息列表数据源
    public List<ChatBean> messages = new ArrayList<>();

    //消息列表适配器
    public app.chat.adapter.SeekAdviceAdapter chatAdapter;

    //发送消息到服务器
    public app.http.HttpClient httpManager;

    //问题输入框
    public EditText inputEdit;

    //问题解决，获取联系方式，提交问题三个按钮
    public Button solveButton, contactButton, submitButton;

    //联系方式弹窗
    public ContactPopup popupWindow;

    @Override
    public int getLayoutId() {
        // The layout id is looked up by resource name at runtime rather than through generated
        // constants.
        return app.common.ResourceUtils.getInstance().getLayoutId(getActivity(), "yhcssdk_fragment_seek_advice_layout");
    }

    /**
     * It can be set before or after initData, because the popup's callback reads the field at click
     * time.
     */
    public void setListener(OnItemClickListener listener) {
        this.contactListener = listener;
    }

    @Override
    public void initViews(View mainView, Bundle bundle) {
        // Every button found here routes to this fragment's onClick, which tells them apart by
        // identity.
        chatList = (ListView) mainView.findViewById(app.common.ResourceUtils.getInstance().getIdId(getActivity(),"listview"));

        solveButton = (Button) mainView.findViewById(app.common.ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_seek_advice_btn_solve"));
        solveButton.setOnClickListener(this);

        contactButton = (Button) mainView.findViewById(app.common.ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_seek_advice_btn_contact"));
        contactButton.setOnClickListener(this);

        submitButton = (Button) mainView.findViewById(app.common.ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_seek_advice_btn"));
        submitButton.setOnClickListener(this);

        inputEdit = (EditText) mainView.findViewById(app.common.ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_seek_advice_et"));
    }

    @Override
    public void initData() {
        // Arguments must be set. Their content string is expected in the form question#answer.
        String content = getArguments().getString(com.prirotor.cs.sdk.Constants.contentKey);

        String question = "", answer = "";
        if (content != null && content.contains("#")) {
            // Limit 2 keeps an empty answer, and any '#' inside the answer, as the second part.
            String contents[] = content.split("#", 2);
            question = contents[0];
            answer = contents[1];
        }

        // Clearing the list keeps a repeated initData from duplicating the seeded pair.
        if (messages.size() > 0) {
            messages.clear();
        }

        ChatBean message = new ChatBean();
        message.setType(0);
        message.setCotent(question);
        messages.add(message);

        ChatBean answerMessage = new ChatBean();
        answerMessage.setType(1);
        answerMessage.setCotent(answer);
        messages.add(answerMessage);

        httpManager = HttpClient.getInstance();
        chatAdapter = new SeekAdviceAdapter(getActivity(), messages);
        chatList.setAdapter(chatAdapter);

        // The popup exists only after initData, so the contact branch of onClick needs initData to
        // have run.
        popupWindow = new ContactPopup(getActivity(), new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clicks are dropped silently while no listener has been set through setListener.
                if (contactListener != null) {
                    SeekAdviceFragment.this.contactListener.onItemClick(view, position);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Buttons are compared by reference against the fields set in initViews.
        if (v == solveButton) {
            getFragmentManager().popBackStack();
        } else if (v == contactButton) {
            if (SeekAdviceFragment.this.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // In portrait the popup is 5/4 of the button width and shifted left by one fifth
                // of it. For example, a 200×80 button gives a 250-wide popup at x offset −40 and y
                // offset −160, so the popup's top sits 80px above the button's top.
                popupWindow.setWidth(contactButton.getWidth() * 5 / 4);
                int[] location = new int[2];

                contactButton.getLocationOnScreen(location);
                popupWindow.showAsDropDown(contactButton, 0 - contactButton.getWidth() / 5, -contactButton.getHeight() * 2);
            } else {
                // In landscape the popup matches the button width with no horizontal shift.
                popupWindow.setWidth(contactButton.getWidth());
                int[] location = new int[2];

                contactButton.getLocationOnScreen(location);
                popupWindow.showAsDropDown(contactButton, 0, -contactButton.getHeight() * 2);
            }
        } else if (v == submitButton) {
            // The text is trimmed before checking, so "  a " becomes "a". Its length of 1 fails
            // the 2–50 character rule below.
            String question = inputEdit.getText().toString().trim();
            if (TextUtils.isEmpty(question)) {
                ToastHelper.getInstance().show(getActivity(), app.common.ResourceUtils.getInstance().getString(getActivity(),"yhcssdk_input_question"));
                return;
            }
            if (question.length() < 2 || question.length() > 50) {
                ToastHelper.getInstance().show(getActivity(), app.common.ResourceUtils.getInstance().getString(getActivity(),"yhcssdk_input_question_text_length"));
                return;
            }
            // The input is cleared only after validation passes, so rejected text stays editable.
            inputEdit.setText("");

            ChatBean messageAsk = new ChatBean();
            messageAsk.setType(0);
            messageAsk.setCotent(question);
            messages.add(messageAsk);
            chatAdapter.notifyDataSetChanged();
            chatList.setSelection(messages.size());
            // 发送到服务器，从服务器获取返回的数据
            sendMessage(question);
        }
    }

    /**
     * 发送消息到服务器
     */
    public final void sendMessage(String question) {
        // The query map is turned into a sign string, and that string's MD5 is stored under
        // "sign". The whole map, sign included, is then serialized to JSON as the request body.
        Map<String, Object> params = RequestParams.queryParams(question);
        String sign = RequestParams.sign(params, false);
        params.put("sign", Md5Utils.md5(sign.getBytes()));

        String data = new Gson().toJson(params);

        // onRequestBefore, onError and onFailure only log, so on a failed request the question
        // stays in the list with no answer and no message to the user.
        httpManager.post(com.prirotor.cs.sdk.Constants.getAutomaticAnswerUrl(), data,
                new HttpCallback<QueryResultBean>() {
                    @Override
                    public void onRequestBefore() {
                        app.common.CsLogger.getInstance().log("onRequestBefore---");

                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {
                        app.common.CsLogger.getInstance().log("onError---" + response.toString());

                    }


                    @Override
                    public void onFailure(Request request, Exception e) {
                        app.common.CsLogger.getInstance().log("onFailure---" + e.getMessage());
                    }

                    @Override
                    public void onSuccess(Response response, QueryResultBean result) {
                        app.common.CsLogger.getInstance().log("请求成功返回---" + result);

                        // A reply counts as an answer only with status 0 and a non-empty result.
                        // Anything else shows the server's msg as a toast instead.
                        if (result.getStatus() == 0 && !TextUtils.isEmpty(result.getResult())) {
                            ChatBean message = new ChatBean();
                            message.setType(1);
                            message.setCotent(result.getResult());
                            messages.add(message);
                            chatAdapter.notifyDataSetChanged();
                            chatList.setSelection(messages.size());
                        } else {
                            ToastHelper.getInstance().show(getActivity(), result.getMsg());
                        }
                    }
                });
    }

}
