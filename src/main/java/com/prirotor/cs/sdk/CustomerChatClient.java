/*
 * Opens a WebSocket chat connection with Netty on a background thread and sends text frames over
 * it. connect signs a query URL built from Constants.appInfo, sets up a pipeline that decodes
 * HTTP, aggregates the handshake, compresses, watches write idleness and dispatches messages, then
 * stores the channel once the connection succeeds. The handler captures eventCallback and
 * statusListener when connect runs, so those setters must be called first. closeListener is called
 * whenever the link drops while autoReconnect is true. The static connectionLost flag is shared by
 * all instances.
 */
package com.prirotor.cs.sdk;

import app.callback.OnDismissListener;
import app.callback.OnMessageReceivedListener;
import app.callback.OnResultListener;
import app.common.ErrorMessages;
import app.common.CsLogger;
import app.common.Md5Utils;
import app.common.RequestParams;
import app.socket.WebSocketMessageHandler;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.DefaultHttpHeaders;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshakerFactory;
import io.netty.handler.codec.http.websocketx.WebSocketVersion;
import io.netty.handler.codec.http.websocketx.extensions.compression.WebSocketClientCompressionHandler;
import io.netty.handler.stream.ChunkedWriteHandler;
import io.netty.handler.timeout.IdleStateHandler;

import java.net.URI;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class CustomerChatClient {
    /**
     * Null until the background connect succeeds; sendMessage and getChannel need it assigned.
     */
    public Channel channel = null;
    public OnMessageReceivedListener eventCallback;
    public OnDismissListener closeListener;
    public OnResultListener statusListener;
    public NioEventLoopGroup eventLoopGroup;
    public ChannelFuture connectFuture;
    /**
     * Decides whether a dropped connection calls closeListener.onDismiss. close clears it, and
     * setAutoReconnect sets it.
     */
    public boolean autoReconnect = true;
    /**
     * Set true on a failed connect or a closed channel and false on an active one. Because it is
     * static, the last event from any client wins.
     */
    public static boolean connectionLost;

    /**
     * Clearing autoReconnect before closing keeps the channelInactive event from this deliberate
     * close from calling onDismiss.
     */
    public void close() {
        autoReconnect = false;
        if (this.channel != null) { // none before the first connect completes
            this.channel.close();
        }
    }

    public void setEventCallback(OnMessageReceivedListener paramEventCallback) {
        this.eventCallback = paramEventCallback;
    }

    public void setCloseListener(OnDismissListener paramCloseListener) {
        this.closeListener = paramCloseListener;
    }

    public void setStatusListener(OnResultListener paramStatusListener) {
        this.statusListener = paramStatusListener;
    }

    public void setAutoReconnect(boolean paramAutoReconnect) {
        this.autoReconnect = paramAutoReconnect;
    }

    public Channel getChannel() {
        return this.channel;
    }

    /**
     * The signature covers type, gameId, channel, timestamp, userId, serverId, roleId and version.
     * roleName and sign are then added, and the whole map is serialized again; the text before the
     * first | becomes the query string. If encoding roleName throws, the error is logged and the
     * result is just wsUrl followed by ?.
     */
    public  String buildUrl(String wsUrl) {
        StringBuilder paramBuilder = new StringBuilder(512);
        // A millisecond timestamp is part of the signed set, so each call produces a different
        // signature.
        Long _timestamp = Long.valueOf(System.currentTimeMillis());
        Map<String, Object> params = new HashMap<>();
        params.put("type", 2);
        params.put("gameId", Constants.appInfo.gameId);
        params.put("channel", Constants.appInfo.channel);
        params.put("timestamp", _timestamp);
        params.put("userId", Constants.appInfo.userId);
        params.put("serverId", Constants.appInfo.serverId);
        params.put("roleId", Constants.appInfo.roleId);
        params.put("version", "A_1.0.3");
        // the signature is computed before roleName and sign are added
        String sig = Md5Utils.md5(RequestParams.sign(params, false).getBytes());
        try {
            paramBuilder.append(wsUrl);
            paramBuilder.append("?");
            params.put("roleName", URLEncoder.encode(Constants.appInfo.roleName, "utf-8"));
            params.put("sign", sig);
            paramBuilder.append(RequestParams.sign(params, false).split("\\|")[0]);
        } catch (Exception e) {
           CsLogger.getInstance().log(ErrorMessages.getMessage(e));
        }
        return paramBuilder.toString();
    }
    public void connect(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                NioEventLoopGroup group = null;
                try {
                    // A "url" system property overrides the built address, but buildUrl still runs
                    // because the argument is evaluated first.
                    URI _uri = new URI(System.getProperty("url", CustomerChatClient.this.buildUrl(url)));
                    // getPort returns -1 when the URL has no explicit port, so the address needs
                    // one.
                    int port = _uri.getPort();
                    // Protocol version 13 with no subprotocol; allowing extensions lets the
                    // compression handler negotiate. The handler keeps the listener references
                    // current at this moment.
                    final WebSocketMessageHandler _handler = new WebSocketMessageHandler(WebSocketClientHandshakerFactory.
                            newHandshaker(_uri, WebSocketVersion.V13, null, true, new DefaultHttpHeaders()), CustomerChatClient.this.eventCallback,
                            CustomerChatClient.this.statusListener);
                    // Kept both in the field and in the local variable, so the catch block can
                    // shut this group down even if the field changes.
                    CustomerChatClient.this.eventLoopGroup = group = new NioEventLoopGroup();
                    CustomerChatClient.this.connectFuture = new Bootstrap()
                            .group(CustomerChatClient.this.eventLoopGroup).channel(NioSocketChannel.class).handler(new ChannelInitializer<NioSocketChannel>() {
                        @Override
                        public void initChannel(NioSocketChannel socketChannel) throws Exception {
                            socketChannel.pipeline().addLast(new HttpClientCodec());
                            socketChannel.pipeline().addLast(new ChunkedWriteHandler());
                            // Merges the handshake response into one full message holding at most
                            // 8192 bytes of content.
                            socketChannel.pipeline().addLast(new HttpObjectAggregator(8192));
                            socketChannel.pipeline().addLast(WebSocketClientCompressionHandler.INSTANCE);
                            // Raises a writer-idle event after 60 seconds without writes. The
                            // event passes to the handlers added after it.
                            socketChannel.pipeline().addLast(new IdleStateHandler(0, 60, 0));
                            socketChannel.pipeline().addLast(_handler);
                            // A tail handler that records connection state. The super calls keep
                            // forwarding the events.
                            socketChannel.pipeline().addLast(new ChannelInboundHandlerAdapter() {
                                @Override
                                public void channelActive(ChannelHandlerContext context) throws Exception {
                                    super.channelActive(context);
                                    CustomerChatClient.connectionLost = false;
                                }

                                @Override
                                public void channelInactive(ChannelHandlerContext context) throws Exception {
                                    super.channelInactive(context);
                                    // closeListener must be set whenever autoReconnect is true,
                                    // because an inactive channel calls it without a null check.
                                    if (CustomerChatClient.this.autoReconnect) {
                                        CustomerChatClient.this.closeListener.onDismiss();
                                    }

                                }
                            });
                        }
                    }).connect(_uri.getHost(), port);
                    // sync blocks this background thread until the connect finishes and rethrows
                    // the cause if it failed, so a failure jumps to the catch block. Execution
                    // reaches this point only on success.
                    CustomerChatClient.this.channel = CustomerChatClient.this.connectFuture.sync().channel();
                    CustomerChatClient.this.connectFuture.addListener(new ChannelFutureListener() {
                        @Override
                        public void operationComplete(ChannelFuture future) throws Exception {
                            CsLogger.getInstance().log("连接成功");
                            if (!future.isSuccess()) {
                                CustomerChatClient.connectionLost = true;
                                if (CustomerChatClient.this.autoReconnect) {
                                    CustomerChatClient.this.closeListener.onDismiss();
                                }

                            } else {
                                CustomerChatClient.connectionLost = false;
                            }

                        }
                    });
                    // Each connect creates its own event loop group, and closing the channel shuts
                    // that group down and marks the connection lost.
                    CustomerChatClient.this.channel.closeFuture().addListener(new ChannelFutureListener() {
                        @Override
                        public void operationComplete(ChannelFuture future) throws Exception {
                            CsLogger.getInstance().log("开始关闭连接");
                            CustomerChatClient.connectionLost = true;
                            CustomerChatClient.this.eventLoopGroup.shutdownGracefully();
                        }
                    });
                } catch (Exception e) {
                    // Any failure in building the URL, the handshaker or the connect is logged
                    // here rather than passed to a listener.
                    CsLogger.getInstance().log(ErrorMessages.getMessage(e));
                    if (group != null) { // a failed connect leaves no channel whose close shuts it down
                        group.shutdownGracefully();
                    }
                }

            }
        }).start();
    }

    /**
     * Requires a connected channel. The write is asynchronous and its returned future is ignored,
     * so a failed send goes unreported here.
     */
    public void sendMessage(String message) {
        TextWebSocketFrame _frame = new TextWebSocketFrame(message);
        this.channel.writeAndFlush(_frame);
    }
}
