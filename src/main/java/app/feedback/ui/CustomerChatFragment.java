/*
 * Runs a customer-service chat screen. It loads this user's stored messages into a list, queries
 * the online session over HTTP, and opens the chat client's socket when a session exists. Sent and
 * received messages are written to the local chat database before they are shown. A sent row
 * starts as sending and is marked done or failed when a response carrying its request id arrives.
 * Client callbacks become numbered Handler messages, which switch the list, the connect button and
 * the input bar. Picked media is uploaded through a COS transfer manager, and each uploaded URL is
 * sent as a message; messages sent while disconnected wait in a listener chain that runs after the
 * next successful session join.
 */
package app.feedback.ui;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;
import com.prirotor.cs.sdk.ChatDbHlper;
import com.prirotor.cs.sdk.Constants;
import com.prirotor.cs.sdk.CustomerChatClient;
import com.prirotor.cs.sdk.bean.ChatDBHelperBean;
import com.prirotor.cs.sdk.bean.CosStsBean;
import com.prirotor.cs.sdk.bean.GetWsResultBean;
import com.prirotor.cs.sdk.bean.MsgReqBean;
import com.prirotor.cs.sdk.bean.MsgResBean;
import com.prirotor.cs.sdk.bean.OnlineMessageBean;
import com.prirotor.cs.sdk.bean.OnlineSessionQueryResultBean;
import com.prirotor.cs.sdk.bean.ReceiveMessageBean;
import com.prirotor.cs.sdk.bean.ResBaseBean;
import com.prirotor.cs.sdk.bean.SessionResBean;
import com.prirotor.cs.sdk.view.photopicker.activity.CustomerChatPreViewActivity;

import app.base.ui.BaseFragment;
import app.callback.OnDismissListener;
import app.callback.OnMessageReceivedListener;
import app.callback.OnResultListener;
import app.chat.adapter.ChatAdapter;
import app.common.ErrorMessages;
import app.common.CsLogger;
import app.common.Md5Utils;
import app.common.RequestParams;
import app.common.ResourceUtils;
import app.common.ToastHelper;
import app.http.HttpCallback;
import app.http.HttpClient;
import app.sdk.credentials.SessionCredentialProvider;
import app.ui.PermissionDialog;
import picker.intent.ChatPickerIntent;
import picker.mode.SelectMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class CustomerChatFragment extends BaseFragment implements View.OnClickListener {
    private ListView messageList;
    /**
     * Cleared at the start of each upload batch and grows by one access URL per successful upload;
     * its size is only written to the log.
     */
    private ArrayList<String> cosImageList = new ArrayList();

    private EditText inputField;
    private Button sendButton;
    private ImageView attachButton;
    private ChatAdapter chatAdapter;
    /**
     * Backs the adapter. Row type 1 came from the service and type 2 was sent here; status 1 means
     * sending, 0 means done and -1 means failed. loadChatHistory replaces this list object with
     * the database result.
     */
    private List<ChatDBHelperBean> chatMessages = new ArrayList<>();// 消息记录

    /**
     * One client per fragment. bindListeners attaches its callbacks before any connect, and
     * release closes it.
     */
    private CustomerChatClient chatClient = new CustomerChatClient();
    private HttpClient httpHelper;// 网络请求类
    /**
     * Starts as an empty bean, so sendMessage can read an id before any query. fetchSession
     * replaces it, and a successful join overwrites its id with the server's session id.
     */
    private OnlineSessionQueryResultBean.OnlineSessionBean session = new OnlineSessionQueryResultBean.OnlineSessionBean();// 当前会话
    /**
     * Stays null until initCos runs with a non-empty region. While it is null, onActivityResult
     * uploads nothing.
     */
    private TransferManager transferManager;
    private Button connectButton;
    private LinearLayout bottomLayout;
    private Gson gson = new Gson();
    /**
     * Reused for every send. sendMessage sets its params and serializes it at once, so each
     * captured JSON string keeps the params it was built with.
     */
    private MsgReqBean msgReq = new MsgReqBean();
    private ChatDbHlper chatDb;
    /**
     * Set when a message is queued during a lost connection. The first successful session join
     * clears it and runs reconnectListener once, which sends every message queued since.
     */
    private boolean reconnectPending = false;

    /**
     * Set by the receiver on loss. Only the first available-network broadcast after that runs
     * fetchSession; later ones find it false.
     */
    private boolean networkLost = false;
    /**
     * Head of the chain of sends waiting for a session join; sendMessage builds the chain and the
     * join handler runs it.
     */
    private SessionListener reconnectListener;
    private NetworkReceiver receiver;
    private IntentFilter intentFilter;
    /**
     * Paths returned by the picker. Each result replaces the previous contents before the uploads
     * start.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();


    /**
     * hasPermissions requires all three to be granted before the picker opens; otherwise the same
     * array is requested after the dialog is confirmed.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    public int getLayoutId() {
        return ResourceUtils.getInstance().getLayoutId(getActivity(), "yhcssdk_fragment_customerchat_layout");
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        // 初始化视图
        ImageView imageView = (ImageView) view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "imageView"));
        // Each view id is resolved at run time from its resource name; onClick matches clicks with
        // the same lookups.
        sendButton = (Button) view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_customerchat_btn_send"));
        attachButton = (ImageView) view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_customerchat_imageview"));
        inputField = (EditText) view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_customerchat_et_content"));
        messageList = (ListView) view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_customerchat_listview"));
        connectButton = (Button) view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_customerchat_btn_connect"));
        bottomLayout = (LinearLayout) view.findViewById(ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_customerchat_ll_bottom"));

        // 初始化监听器
        connectButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // Read once when the view is built. fetchWsAddress may change it later, and the change
        // takes effect on the next view.
        if (Constants.uploadAttachmentSupported) {//附件上传开关
            attachButton.setVisibility(View.VISIBLE);
            attachButton.setOnClickListener(this);
        } else {
            attachButton.setVisibility(View.GONE);
        }

        // position is used directly as an index into chatMessages, so list rows and list entries
        // must stay one to one.
        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 跳转到 视频播放页面
                if (TextUtils.isEmpty(chatMessages.get(position).getAttachmentUrl())) {
                    return;
                }
                Intent intent = new Intent(getActivity(), CustomerChatPreViewActivity.class);
                intent.putExtra("isMedia", true);
                intent.putExtra("path",chatMessages.get(position).getAttachmentUrl());
                // Every row with an attachment opens as mp4 media, whatever its media type.
                intent.putExtra("video","mp4");
                startActivity(intent);
            }
        });

    }

    /**
     * Replaces the head of the chain; sendMessage links the earlier listener into the new one
     * itself.
     */
    private void setListener(SessionListener listener) {
        this.reconnectListener = listener;
    }

    @Override
    public void initData() {
        //打开本地消息存取路径
        loadChatHistory();

        httpHelper = HttpClient.getInstance();

        // Must follow loadChatHistory: the adapter receives whatever list chatMessages refers to
        // at this point, and loadChatHistory swaps in a new list.
        chatAdapter = new ChatAdapter(getActivity(), chatMessages);

        messageList.setAdapter(chatAdapter);

        // Posted, so it runs after the loaded history is laid out. bindListeners needs chatAdapter
        // and must precede fetchSession, whose success may connect the client and fire its
        // callbacks.
        scrollToBottom();

        // 绑定监听器
        bindListeners();

        // 获取会话信息
        fetchSession();

        // 获取cos的配置
        if (Constants.cosStsInfo != null) {
            // Credentials cached by an earlier view are reused. Otherwise fetchCosSts requests
            // them and calls initCos from its success callback.
            initCos();
        } else {
            fetchCosSts();
        }

        // 监听网络变化
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetworkReceiver();
        // Registered on the activity. release unregisters it, so each initData is paired with
        // exactly one release.
        getActivity().registerReceiver(receiver, intentFilter);

    }

    /**
     * Must follow initData, which sets both receiver and chatDb. The socket is closed before the
     * receiver and database go.
     */
    public void release(){

        // 释放资源
        if (chatClient.getChannel() != null) {
            // close is called repeatedly until the channel stops reporting open; auto reconnect is
            // switched off only afterwards.
            while (chatClient.getChannel().isOpen()) {
                chatClient.close();
            }
            chatClient.setAutoReconnect(false);
        }

        getActivity().unregisterReceiver(receiver);
        chatDb.closeDatabase();
    }

    /**
     * Requests storage credentials with the signed user parameters. Only a status of 0 is kept: it
     * is cached in Constants and initCos runs. Failures are only logged, which leaves
     * transferManager null.
     */
    private void fetchCosSts() {

        // 构造参数
        Map<String, Object> paramsMap = RequestParams.userParams();

        // 生成签名
        String sign = RequestParams.sign(paramsMap, false);
        // The sign string is built from the parameters before the "sign" key exists. Its MD5 is
        // then added under "sign", and the whole map is sent as the JSON body.
        paramsMap.put("sign", Md5Utils.md5(sign.getBytes()));
        String jsonString = new Gson().toJson(paramsMap);
        CsLogger.getInstance().log("json请求参数---" + jsonString);

        httpHelper.post(Constants.getCosStsUrl(), jsonString, new HttpCallback<CosStsBean>() {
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
                CsLogger.getInstance().log("请求成功返回---" + cosStsBean);
                if (cosStsBean.status == 0) {
                    Constants.cosStsInfo = cosStsBean;

                    // 初始化cos存储
                    initCos();
                }
            }
        });
    }

    /**
     * Queries the current session, signing its parameters as fetchCosSts does. On success it
     * stores unread service messages, then either connects the client or shows the connect button.
     * It is called again by the close listener, by disconnected sends and after the network
     * returns, so it must be safe to repeat.
     */
    private void fetchSession() {

        // 构造参数
        Map<String, Object> paramsMap = RequestParams.sessionParams(0);

        // 生成签名
        String sign = RequestParams.sign(paramsMap, false);
        // Signing as in fetchCosSts: the hash covers the parameters without "sign".
        paramsMap.put("sign", Md5Utils.md5(sign.getBytes()));
        String jsonString = new Gson().toJson(paramsMap);

        httpHelper.post(Constants.getOnlineSessionQueryUrl(), jsonString, new HttpCallback<OnlineSessionQueryResultBean>() {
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
                CsLogger.getInstance().log(ErrorMessages.getErrorMessage(e));
            }

            @Override
            public void onSuccess(Response response, OnlineSessionQueryResultBean onlineSessionQueryResultBean) {
                if (onlineSessionQueryResultBean == null) {
                    return;
                }
                // A nonzero status only shows the server's text; no message, session or view state
                // changes.
                if (onlineSessionQueryResultBean.getStatus() != 0) {

                    ToastHelper.getInstance().show(getActivity(), onlineSessionQueryResultBean.getMsg());

                } else {
                    // 处理未读消息
                    if ((onlineSessionQueryResultBean.getUnreadMessages() != null) && (onlineSessionQueryResultBean.getUnreadMessages().length > 0)) {
                        chatDb.openWritableDatabase();
                        OnlineMessageBean[] unreadMessages = onlineSessionQueryResultBean.getUnreadMessages();
                        // Only non-null entries of type 1 are kept, each saved with status 0. For
                        // example, three unread entries of types 1, 2 and 1 add two rows to the
                        // list and the database.
                        for (int i = 0; i < onlineSessionQueryResultBean.getUnreadMessages().length; i++) { // 将未读的消息放到数据库
                            if (unreadMessages[i] != null && unreadMessages[i].getType() == 1) {
                                ChatDBHelperBean bean = new ChatDBHelperBean();
                                bean.setUid(Constants.appInfo.userId);
                                bean.setType(1);
                                bean.setStatus(0);
                                bean.setCreateTime(unreadMessages[i].getCreateTime());
                                // Received attachments always get media type 1, even videos; only
                                // sent rows use type 2.
                                if (TextUtils.isEmpty(unreadMessages[i].getAttachmentUrl())) { // 文本类型
                                    bean.setContent(unreadMessages[i].getContent());
                                    bean.setMediaType(0);
                                } else { // 多媒体类型
                                    bean.setMediaType(1);
                                    bean.setAttachmentUrl(unreadMessages[i].getAttachmentUrl());
                                }
                                chatMessages.add(bean);
                                chatDb.insertMessage(bean); // 本地保存这个未读信息
                            }
                        }
                        // One refresh for the whole batch after the loop.
                        chatAdapter.notifyDataSetChanged();
                        scrollToBottom();
                    }
                    if (onlineSessionQueryResultBean.getSession() != null) {
                        session = onlineSessionQueryResultBean.getSession();
                        // Constants.wsResult is dereferenced directly, so it must already hold an
                        // object; an empty address triggers fetchWsAddress, which connects on
                        // success.
                        if (!TextUtils.isEmpty(Constants.wsResult.getWs())) {
                            chatClient.connect(Constants.wsResult.getWs());
                        } else {
                            fetchWsAddress();
                        }
                    } else {
                        // With no session, the connect button replaces the input bar until the
                        // user connects.
                        connectButton.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    /**
     * Fetches the socket address with the signed user parameters. Status 0 caches the result and
     * the attachment flag in Constants, then connects. Any other status shows the server's text,
     * and HTTP errors show a toast.
     */
    private void fetchWsAddress() {

        // 构造参数
        Map<String, Object> paramsMap = RequestParams.userParams();
        // 生成签名
        String sign = RequestParams.sign(paramsMap, false);
        paramsMap.put("sign", Md5Utils.md5(sign.getBytes()));
        String jsonString = new Gson().toJson(paramsMap);

        httpHelper.post(Constants.getOnlineSessionConfigUrl(), jsonString, new HttpCallback<GetWsResultBean>() {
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
                ToastHelper.getInstance().show(getActivity(), "连接错误:" + ErrorMessages.getErrorMessage(e));
            }

            @Override
            public void onSuccess(Response response, GetWsResultBean getWsResultBean) {

                int status = getWsResultBean.getStatus();
                String msg = getWsResultBean.getMsg();
                if (status == 0) {
                    Constants.wsResult = getWsResultBean;// 公共变量
                    Constants.uploadAttachmentSupported = getWsResultBean.getUploadAttachment();//附件上传开关
                    chatClient.connect(getWsResultBean.getWs());
                } else {
                    ToastHelper.getInstance().show(getActivity(), msg);
                }
            }
        });


    }

    /**
     * Builds transferManager from the cached credentials. The credential provider is created first
     * but used only after the region check passes.
     */
    private void initCos() {
        SessionCredentialProvider sessionCredentialProvider = new SessionCredentialProvider();


        //初始化 COS Service 配置类 CosXmlServiceConfig
        if (TextUtils.isEmpty(Constants.cosStsInfo.getRegion())) {
            // An empty region leaves transferManager null, and media picking then uploads nothing.
            return;
        }
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion(Constants.cosStsInfo.getRegion())
                .isHttps(true) // 使用 HTTPS 请求
                .builder();


        //初始化 CosXmlSimpleService
        CosXmlSimpleService simpleService = new CosXmlSimpleService(getActivity(), serviceConfig, sessionCredentialProvider);

        /*
         * 初始化 TransferConfig
         * 这里使用默认配置
         */
        TransferConfig transferConfig = new TransferConfig.Builder().build();

        /*
         * 初始化 transferManager
         */
        transferManager = new TransferManager(simpleService, transferConfig);
    }

    /**
     * Runs first in initData and leaves chatDb open for the rest of the fragment; release closes
     * it.
     */
    private void loadChatHistory() {
        chatDb = ChatDbHlper.getInstance(getActivity(), 0);
        chatDb.openReadableDatabase();
        chatMessages = chatDb.queryMessagesByUid(Constants.appInfo.userId);
        for (int i = 0; i < chatMessages.size(); i++) {
            // A row still marked sending when history loads has no send in progress in this view,
            // so it is turned to failed and written back.
            if (chatMessages.get(i).getStatus() == 1) {
                chatMessages.get(i).setStatus(-1);
                chatDb.updateStatus(chatMessages.get(i));
            }
        }
    }

    /**
     * Posting delays the jump until the list has processed pending updates; selecting position
     * getCount(), one past the last index, aims at the end.
     */
    private void scrollToBottom() {
        messageList.post(new Runnable() {
            @Override
            public void run() {
                messageList.setSelection(chatAdapter.getCount());
            }
        });
    }

    private void bindListeners() {

        // 消息重发监听器
        chatAdapter.setListener(new ChatAdapter.ResendListener() {
            @Override
            public void onResend(ChatDBHelperBean data) {
                // Text rows resend their content and media rows their URL, keeping the media type.
                // sendMessage creates a new row with a new request id.
                sendMessage(TextUtils.isEmpty(data.getContent()) ? data.getAttachmentUrl() : data.getContent(), data.getMediaType());
                chatDb.openWritableDatabase();
                // The old row is removed only after the new one is appended, so the resent message
                // moves to the end of the list.
                chatDb.deleteMessage(data);
                chatMessages.remove(data);
                chatAdapter.notifyDataSetChanged();
            }
        });

        // 关闭客服监听器
        chatClient.setCloseListener(new OnDismissListener() {
            public void onDismiss() {
                // Shows the connect button at once, then queries the session again, which may
                // reconnect.
                handler.sendEmptyMessage(30);
                fetchSession();
            }
        });

        // 会话事件回调
        chatClient.setEventCallback(new OnMessageReceivedListener() {
            public void onMessageReceived(ReceiveMessageBean result) {
                if (result != null) {
                    chatDb.openWritableDatabase();
                    // The row is built and saved here; it joins the list only when the handler
                    // processes code 0.
                    ChatDBHelperBean bean = new ChatDBHelperBean();
                    bean.setUid(Constants.appInfo.userId);
                    bean.setStatus(0);
                    bean.setType(1);
                    bean.setCreateTime(result.getCreateTime());
                    if (!TextUtils.isEmpty(result.getAttachmentUrl())) {
                        bean.setMediaType(1);
                        bean.setAttachmentUrl(result.getAttachmentUrl());
                    } else {
                        bean.setMediaType(0);
                        bean.setContent(result.getContent());
                    }
                    chatDb.insertMessage(bean); // 本地保存这个未读信息
                    // The row joins the list on the handler's thread, the list's own. An uptime of
                    // 0 is already past, so the message is delivered as soon as the handler's queue
                    // reaches it.
                    handler.sendMessageAtTime(handler.obtainMessage(0, bean), 0);
                }

            }
        });

        // 接入会话结果监听器
        chatClient.setStatusListener(new OnResultListener() {
            // requestType -1 is a send response, -21 a session join result and 999 a status
            // notice; every other type returns without posting. A null result is ignored.
            public void onResult(int requestType, final ResBaseBean result) {
                if (result == null) {
                    return;
                }

                int msgWhat = 0;
                switch (requestType) {
                    case -1:
                        CsLogger.getInstance().log("用户消息发送响应");
                        String requestId = ((MsgResBean) result).getRequestId();
                        // Each row whose request id equals the response's id is updated. Statuses
                        // other than -1 and 0 leave the row's status as it was but still write it
                        // back.
                        for (int i = 0; i < chatMessages.size(); i++) {
                            if (!TextUtils.isEmpty(chatMessages.get(i).getRequestId())) {
                                if (chatMessages.get(i).getRequestId().equals(requestId)) {
                                    if (result.getStatus() == -1) {// 失败
                                        chatMessages.get(i).setStatus(-1);
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastHelper.getInstance().show(getActivity(), result.getMessage());
                                            }
                                        });
                                    } else if (result.getStatus() == 0) {// 成功
                                        chatMessages.get(i).setStatus(0);
                                    }
                                    chatDb.updateStatus(chatMessages.get(i));
                                }

                            }
                        }
                        // The list changes made above reach the screen through code 10's refresh.
                        msgWhat = 10;

                        break;
                    case -21:
                        // 接入会话结果响应状态：0：接入会话成功；其他：接入会话失败

                        if (result.getStatus() == 0) {
                            CsLogger.getInstance().log("接入session会话成功");
                            // The pending chain runs once, on the first successful join after a
                            // disconnected send, and the flag is cleared before it runs.
                            if (reconnectPending) {
                                reconnectPending = false;
                                reconnectListener.onConnected();
                            }
                            // Auto reconnect is enabled only after a successful join; code 40 and
                            // release turn it off.
                            chatClient.setAutoReconnect(true);
                            SessionResBean sr = (SessionResBean) result;
                            // Later sends take this id from session.
                            session.setId(sr.getSessionId());
                            msgWhat = 20;
                        } else {
                            CsLogger.getInstance().log("接入session会话失败");
                            msgWhat = 30;
                        }

                        break;
                    case 999:
                        // Only status -1 is handled: reconnecting stops and code 40 is posted.
                        // Other statuses post nothing.
                        if (result.getStatus() == -1) {
                            // 关闭链接 不再次连接
                            chatClient.setAutoReconnect(false);
                            msgWhat = 40;// 账号已在其它设备登录
                            break;
                        }
                        return;
                    default:
                        return;
                }


                handler.sendEmptyMessageAtTime(msgWhat, 0);
            }
        });
    }

    /**
     * Message codes: 0 adds its row, 0 and 10 refresh the list, 20 shows the input bar, 30 and 40
     * show the connect button, and 50 also marks sending messages as failed. The no-argument
     * Handler binds to the thread that creates the fragment, so client callbacks reach that thread
     * through it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // obj is the row built in onMessageReceived. This case has no break, so the
                    // refresh of case 10 also runs for it.
                    chatMessages.add((ChatDBHelperBean) msg.obj);
                case 10:
                    chatAdapter.notifyDataSetChanged();
                    scrollToBottom();
                    break;
                case 20:
                    connectButton.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    break;
                case 30:
                    connectButton.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                    break;
                case 40:
                    CsLogger.getInstance().log("账号已在其它设备登录，或者客服完结会话");
                    connectButton.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                    break;
                case 50:
                    connectButton.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                    // Only the in-memory rows change; their database rows keep status 1 until
                    // loadChatHistory next marks them failed.
                    for (int i = 0; i < chatMessages.size(); i++) {
                        if (chatMessages.get(i).getStatus() == 1) {
                            chatMessages.get(i).setStatus(-1);
                        }
                    }
                    chatAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Saves and shows a sending row, then sends a JSON request over the client, or queues the send
     * until the next session join when the client is disconnected. The row's request id lets a
     * later send response mark it done or failed. Exceptions are only logged, and the row may
     * already be saved by then.
     */
    private void sendMessage(final String msg, int type) {

        ChatDBHelperBean bean = new ChatDBHelperBean();
        MsgReqBean.Params params = new MsgReqBean.Params();

        try {
            switch (type) {
                case 0://文本类型
                    bean.setMediaType(0);
                    bean.setContent(msg);
                    params.setContent(msg);
                    params.setAttachmentUrl("");
                    break;
                default://多媒体影视
                    // type 0 is text; any other type is media, where 1 stays image and everything
                    // else becomes video. For example, an uploaded mp4 calls with type 2 and gets
                    // media type 2.
                    bean.setMediaType(type == 1 ? 1 : 2);// 1图片类型 否则是2 视频类型
                    bean.setAttachmentUrl(msg);
                    params.setAttachmentUrl(msg);
                    params.setContent("");
                    break;
            }
            // The current milliseconds as a string serve as the request id; the send response is
            // matched to the row by this value.
            String requestId = System.currentTimeMillis() + "";
            params.setRequestId(requestId);
            bean.setRequestId(requestId);
            params.setSessionId(session.getId());
            // Saved as sending before anything goes out, so the row exists even if the send never
            // gets a response.
            bean.setStatus(1);
            bean.setType(2);
            bean.setUid(Constants.appInfo.userId);
            bean.setCreateTime(System.currentTimeMillis());
            chatDb.openWritableDatabase();
            chatDb.insertMessage(bean);
            chatMessages.add(bean);
            chatAdapter.notifyDataSetChanged();
            scrollToBottom();
            // The input is cleared for media sends too.
            inputField.setText("");

            // The JSON is built now, so a queued send sends this message's params even if msgReq
            // changes later.
            msgReq.setParams(gson.toJson(params));
            final String json = gson.toJson(msgReq);
            // 已断开连接时先重连，接入会话后再发送
            if (CustomerChatClient.connectionLost || chatClient.getChannel() == null) {
                CsLogger.getInstance().log("已断开连接，准备重连");
                fetchSession();
                // messages queued earlier for the same reconnect go first
                final SessionListener queued = reconnectPending ? reconnectListener : null;
                reconnectPending = true;

                setListener(new SessionListener() {
                    @Override
                    public void onConnected() {
                        if (queued != null) {
                            queued.onConnected();
                        }
                        // 发送消息
                        chatClient.sendMessage(json);
                    }
                });

                // Nothing is sent now; the join handler runs the chain.
                return;
            }
            // 发送消息
            chatClient.sendMessage(json);

        } catch (Exception e) {
            // Only logged; the user sees no failure.
            CsLogger.getInstance().log(ErrorMessages.getErrorMessage(e));

        }
    }

    /**
     * Called once by the join handler for the head of the queued-send chain; each link calls the
     * earlier one before sending its own message.
     */
    public interface SessionListener {
        public void onConnected();
    }

    /**
     * Inner receiver for connectivity changes, registered in initData and removed in release. It
     * reads fragment state, so it must not outlive the view.
     */
    public class NetworkReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // Network back: the session is queried again only if a loss was seen first.
            if (networkInfo != null && networkInfo.isAvailable()) {
                if (networkLost) {
                    networkLost = false;
                    fetchSession();
                }
            } else {
                ToastHelper.getInstance().show(activity, "网络已断开，连接错误");
                networkLost = true;
                // Code 50 shows the connect button and marks in-memory sending rows failed.
                handler.sendEmptyMessage(50);
            }
        }
    }

    /**
     * True for a null or empty array; otherwise each permission must be granted. For example,
     * camera granted but storage denied gives false.
     */
    private boolean hasPermissions(String[] permissions) {
        if (permissions == null || permissions.length == 0) return true;
        boolean hasPermissions = true;
        for (String per : permissions) {
            int hasPer = ContextCompat.checkSelfPermission(getActivity(), per);
            hasPermissions &= hasPer == PackageManager.PERMISSION_GRANTED;
        }
        return hasPermissions;
    }

    /**
     * Multi-select of up to three items with a camera entry; the result comes back to
     * onActivityResult under request code 10.
     */
    private void openMediaPicker() {
        //选择图片或视频
        ChatPickerIntent intent = new ChatPickerIntent(getActivity());
        intent.setSelectCountMode(SelectMode.MULTI);
        intent.setShowCamera(true);
        intent.setMaxSelectCount(3);
        intent.setType("vedio/*");
        startActivityForResult(intent, 10);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CsLogger.getInstance().log("onActivityResult：11111" + resultCode);
        // Only OK results are handled; a picker result under code 10 replaces imagePaths.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10 && data != null) {
                ArrayList<String> mSelectPath = data
                        .getStringArrayListExtra("pathList_result");
                if (imagePaths != null)
                    imagePaths.clear();
                imagePaths.addAll(mSelectPath);
            }
            CsLogger.getInstance().log("onActivityResult：22222");

            // Nothing is uploaded unless transferManager exists, paths are present and the cached
            // credentials have a bucket name and prefixes.
            if ((transferManager != null) && (imagePaths.size() > 0)) {
                //清理引用缓存
                cosImageList.clear();
                CsLogger.getInstance().log("imagePathsList.size():" + imagePaths.size());
                CosStsBean infoBean = Constants.cosStsInfo;
                if (infoBean == null) {
                    return;
                }
                if (TextUtils.isEmpty(infoBean.getBucketName())) {
                    return;
                }
                if (infoBean.getPrefixes() == null) {
                    return;
                }
                ToastHelper.getInstance().show(getActivity(),"资源正在发送中");
                for (int i = 0; i < imagePaths.size(); i++) {
                    CsLogger.getInstance().log("--------imagePathsList is not null -----");
                    String path = imagePaths.get(i);
                    // The key name is the text after the last slash. For example, path
                    // /sdcard/a.jpg with prefix p gives the key p/a.jpg.
                    String fileName = path.substring(path.lastIndexOf("/") + 1);

                    CsLogger.getInstance().log("---imagePathsList--" + path + "--fileName-" + fileName);
                    CsLogger.getInstance().log("---getBucketName()-----" + Constants.cosStsInfo.getBucketName()
                            + "----------getPrefixes-" + Constants.cosStsInfo.getPrefixes() + "/" + fileName);

                    COSXMLUploadTask uploadTask = transferManager.upload(Constants.cosStsInfo.getBucketName(), Constants.cosStsInfo.getPrefixes() + "/" + fileName, path, null);

                    //设置上传进度回调
                    uploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
                        @Override
                        public void onProgress(long progress, long max) {
                            CsLogger.getInstance().log("上传进度--"+progress+"---"+max);
                        }
                    });

                    //设置上传结果回调
                    uploadTask.setCosXmlResultListener(new CosXmlResultListener() {
                        @Override
                        public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                            // The toast is posted through the handler, because this callback is
                            // not the handler's own code.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastHelper.getInstance().show(activity,"资源发送失败");
                                }
                            });
                            // The client exception is logged when present; otherwise the service
                            // exception is.
                            if (clientException != null) {
                                CsLogger.getInstance().log("上传onFail,CosXmlClientException message = --" + clientException.getMessage());
                                clientException.printStackTrace();
                            } else {
                                CsLogger.getInstance().log("上传onFail,CosXmlServiceException message = --" + serviceException.getMessage());
                                serviceException.printStackTrace();
                            }
                        }

                        @Override
                        public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                            final COSXMLUploadTask.COSXMLUploadTaskResult uploadResult = (COSXMLUploadTask.COSXMLUploadTaskResult) result;
                            CsLogger.getInstance().log("上传onSuccess,url = --" + uploadResult.accessUrl);
                            cosImageList.add(uploadResult.accessUrl);
                            if (getActivity() == null) { // the chat was left meanwhile
                                return;
                            }
                            // An access URL ending in mp4 is sent as video (type 2) and any other
                            // as image (type 1); sendMessage runs on the UI thread.
                            if (uploadResult.accessUrl.endsWith("mp4")) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //发送消息
                                        sendMessage(uploadResult.accessUrl, 2);
                                    }
                                });
                            } else {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //发送消息
                                        sendMessage(uploadResult.accessUrl, 1);
                                    }
                                });
                            }
                            CsLogger.getInstance().log("cosImageList :url:" + cosImageList.size());
                        }
                    });

                    uploadTask.setTransferStateListener(new TransferStateListener() {
                        @Override
                        public void onStateChanged(TransferState state) {
                            CsLogger.getInstance().log("上传onStateChanged,transferState message = --" + state.name());
                        }
                    });

                }

            }
        }
    }

    @Override
    public void onClick(View v) {

        // View ids are compared with ids resolved from resource names, matching the lookups in
        // initViews.
        if (v.getId() == ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_customerchat_imageview")) {
            // 选择照片或影视
            if (hasPermissions(PERMISSIONS)) {
                openMediaPicker();
            } else {
                final PermissionDialog dialog = new PermissionDialog(getActivity(), "为了保障您能正常使用客服功能，系统需您授权读取相册权限");
                dialog.setCallback(new PermissionDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Request code 1 goes to the activity; the picker opens from a later tap
                        // once permissions are granted.
                        ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, 1);
                    }
                });
                dialog.show();
            }
        } else if (v.getId() == ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_customerchat_btn_send")) {

            // 发送消息
            if (TextUtils.isEmpty(inputField.getText().toString())) {
                ToastHelper.getInstance().show(getActivity(), "请输入消息内容");
                return;
            }
            // Blank input shows a toast and sends nothing.
            sendMessage(inputField.getText().toString(), 0);
        } else if (v.getId() == ResourceUtils.getInstance().getIdId(getActivity(), "yhcssdk_fragment_customerchat_btn_connect")) {

            // 连接ws
            if (!TextUtils.isEmpty(Constants.wsResult.getWs())) {

                // Reconnects with the cached address, or fetches the address when it is empty; the
                // session query is not repeated here.
                chatClient.connect(Constants.wsResult.getWs());
            } else {
                fetchWsAddress();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Resources are released before the view is torn down.
        release();
        super.onDestroyView();
    }
}
