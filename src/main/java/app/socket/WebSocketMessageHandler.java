/*
 * Drives one WebSocket client connection on a Netty pipeline. It performs the upgrade handshake,
 * sends a session request once the handshake completes, and turns incoming JSON text frames into
 * beans for two listeners. handlerAdded creates handshakePromise, channelActive starts the
 * handshake, and the first FullHttpResponse read finishes it and resolves that promise; after
 * that, text frames go to handleTextFrame. Each frame carries a code and a params payload: code 0
 * goes to messageListener, and codes -1, -21 and 999 go to resultListener. The message, result and
 * session beans are single instances refilled for each frame, so a listener that keeps one sees it
 * change with the next frame.
 */
package app.socket;

import app.callback.OnMessageReceivedListener;
import app.callback.OnResultListener;
import app.common.ErrorMessages;
import app.common.CsLogger;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.prirotor.cs.sdk.bean.MsgResBean;
import com.prirotor.cs.sdk.bean.ReceiveMessageBean;
import com.prirotor.cs.sdk.bean.ResBaseBean;
import com.prirotor.cs.sdk.bean.SessionReqBean;
import com.prirotor.cs.sdk.bean.SessionResBean;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshaker;
import io.netty.handler.codec.http.websocketx.WebSocketHandshakeException;
import io.netty.handler.timeout.IdleStateEvent;

import org.json.JSONObject;

public class WebSocketMessageHandler extends SimpleChannelInboundHandler<Object> {

    public Gson gson;
    public final WebSocketClientHandshaker handshaker;
    /**
     * Completed with success once finishHandshake succeeds, or with the failure cause from
     * channelRead0 or exceptionCaught.
     */
    public ChannelPromise handshakePromise;

    public OnMessageReceivedListener messageListener;
    public OnResultListener resultListener;
    public MsgResBean msgResBean;
    public SessionResBean sessionResBean;
    public ReceiveMessageBean receiveMessageBean;
    /**
     * Starts empty and is serialized into the session request when the handshake finishes, so it
     * must be filled before then.
     */
    public SessionReqBean.Params params;

    public WebSocketMessageHandler(WebSocketClientHandshaker handshaker,
        OnMessageReceivedListener messageListener,
        OnResultListener resultListener
    ) {
        gson = new Gson();
        msgResBean  = new MsgResBean();
        sessionResBean  = new SessionResBean();
        receiveMessageBean  = new ReceiveMessageBean();
        params = new SessionReqBean.Params();

        this.handshaker = handshaker;
        this.messageListener = messageListener;
        this.resultListener = resultListener;
    }

    public final void handleTextFrame(ChannelHandlerContext ctx, TextWebSocketFrame frame) {
        try {
            String webSocketResponseStr = frame.text();

            // Text that is not a JSON object throws here and ends the handling of this frame.
            JSONObject  resJson = new JSONObject(webSocketResponseStr);

            // optInt returns 0 when code is missing or not a number, so such a frame is handled as
            // an ordinary message.
            Integer resCode = resJson.optInt("code");
            // optString returns a nested object's JSON text as well as a plain string, so params
            // can arrive in either form; it is parsed again below.
            String params  = resJson.optString("params");

            // A missing or empty params ends handling, so a frame without a payload never reaches
            // a listener.
            if (TextUtils.isEmpty(params)){
                CsLogger.getInstance().log("响应参数为空");
                return;
            }

            JSONObject responseParam = new JSONObject(params);

            // Codes other than 0, -1, -21 and 999 match no case and are ignored.
            switch (resCode){
                //普通消息
                case 0:
                    try {
                        // The opt getters fall back to 0 or an empty string, so a message with
                        // missing fields still reaches the listener.
                        receiveMessageBean.setType(responseParam.optInt("type"));
                        receiveMessageBean.setId(responseParam.optLong("id"));
                        receiveMessageBean.setSessionId(responseParam.optLong("sessionId"));
                        receiveMessageBean.setCreateTime(responseParam.optLong("createTime"));
                        receiveMessageBean.setAttachmentUrl(responseParam.optString("attachmentUrl"));
                        receiveMessageBean.setContent(responseParam.optString("content"));
                        receiveMessageBean.setCreator(responseParam.optString("creator"));

                        // Runs on the Netty event-loop thread, not on the Android main thread.
                        messageListener.onMessageReceived(receiveMessageBean);
                    }catch (Exception e){
                        CsLogger.getInstance().log("messageHandler-----" + ErrorMessages.getMessage(e));
                    }

                    break;
                case -1:
                    try {
                        msgResBean.setStatus(responseParam.optInt("status"));
                        msgResBean.setMessage(responseParam.optString("message"));
                        msgResBean.setRequestId(responseParam.optString("requestId"));

                        resultListener.onResult(-1,msgResBean);
                    }catch (Exception e){
                        CsLogger.getInstance().log("messageHandler-----" + ErrorMessages.getMessage(e));
                    }

                    break;

                case -21:
                    try {
                        sessionResBean.setStatus(responseParam.optInt("status"));
                        sessionResBean.setMessage(responseParam.optString("message"));
                        sessionResBean.setSessionId(responseParam.optLong("sessionId"));

                        resultListener.onResult(-21,sessionResBean);

                    }catch (Exception e){
                        CsLogger.getInstance().log("messageHandler-----" + ErrorMessages.getMessage(e));
                    }
                    break;

                case 999:
                    // Unlike the other cases, each 999 frame gets a new bean.
                    ResBaseBean resBaseBean = new ResBaseBean();
                    try {
                        resBaseBean.setStatus(responseParam.optInt("status"));
                        resBaseBean.setMessage(responseParam.optString("message"));
                        resultListener.onResult(999,resBaseBean);
                    }catch (Exception e){
                        CsLogger.getInstance().log("messageHandler-----" + ErrorMessages.getMessage(e));
                    }
                    break;

            }

        } catch (Exception e) {
        }

    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        // Sends the upgrade request as soon as the connection is up; the server's reply comes back
        // through channelRead0.
        handshaker.handshake(ctx.channel());
    }

    @Override
    public void channelInactive(ChannelHandlerContext channelHandlerContext) throws Exception {
        super.channelInactive(channelHandlerContext);
    }

    @Override
    public void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
        Channel ch = ctx.channel();
        if (msg == null) {
            return;
        }
        // The handshake finishes only when the HTTP reply arrives as a single FullHttpResponse.
        if (!handshaker.isHandshakeComplete() && msg instanceof FullHttpResponse) {
            try {
                handshaker.finishHandshake(ch, (FullHttpResponse) msg);
                // The handshake is marked successful before the session request is written.
                handshakePromise.setSuccess();

                SessionReqBean bean = new SessionReqBean();
                // params is first turned into JSON text, and the whole bean holding it is then
                // serialized in turn.
                bean.setParams(gson.toJson(params));
                String json = gson.toJson(bean);
                TextWebSocketFrame frame = new TextWebSocketFrame(json);
                ctx.channel().writeAndFlush(frame);

            }catch (WebSocketHandshakeException e){
                CsLogger.getInstance().log("channelRead0:websocket连接失败!");
                handshakePromise.setFailure(e);
            }
            return;
        }

        if (msg instanceof TextWebSocketFrame) {
            TextWebSocketFrame textFrame = (TextWebSocketFrame) msg;
            handleTextFrame(ctx,textFrame);

            return;
        }

        // Binary, ping, pong and close frames, and any other object, end here and are only logged.
        CsLogger.getInstance().log("未知通讯格式消息");

    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        CsLogger.getInstance().log("exceptionCaught------" + cause);

        // Fails a handshake that is still pending. A promise that is already done is left alone,
        // because Netty throws when a completed promise is set again.
        if (!handshakePromise.isDone()) {
            handshakePromise.setFailure(cause);
        }
        // Closes the channel after any exception, which in turn fires channelInactive.
        ctx.close();
    }

    @Override
    public void handlerAdded(ChannelHandlerContext ctx) {
        // Created here, before the channel becomes active, so the promise exists before any read
        // or exception reaches this handler.
        handshakePromise = ctx.newPromise();
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        // IdleStateEvents come from Netty's IdleStateHandler; if no such handler sits earlier in
        // the pipeline, none arrive.
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent) evt;
            switch (e.state()) {
                case READER_IDLE:
                    break;
                case WRITER_IDLE:
                    // When nothing has been written for the configured time, a text frame hello is
                    // sent to keep the connection active; reader-idle and all-idle events do
                    // nothing.
                    ctx.writeAndFlush(new TextWebSocketFrame("hello"));
                    break;
                case ALL_IDLE:
                    break;
                default:
                    break;
            }
        }

    }
}
