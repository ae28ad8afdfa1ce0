/*
 * The chat WebSocket of the local customer-service server (CsServer), on 127.0.0.1 and a free port,
 * path /chat. Frames are {"code":n,"params":"<json>"}: a player joins (21, answered -21), sends
 * messages (1, acknowledged -1 with its requestId) and gets the agent's messages (0) and the end of
 * its session (999). The text frame "hello" is the client's keepalive. CsServer decides the answers.
 */
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolConfig;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;
import io.netty.handler.codec.http.websocketx.extensions.compression.WebSocketServerCompressionHandler;
import io.netty.util.AttributeKey;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ChatSocket {
    private static final AttributeKey<JsonObject> QUERY = AttributeKey.valueOf("query");
    private final CsServer server;
    /** The channel each player joined on last. */
    private final Map<String, Channel> players = new ConcurrentHashMap<>();
    /** False while the device's network is down: frames go neither way. */
    volatile boolean linkUp = true;
    private int port;

    ChatSocket(CsServer server) {
        this.server = server;
    }

    String url() {
        return "ws://127.0.0.1:" + port + "/chat";
    }

    void start() throws InterruptedException {
        Channel channel = new ServerBootstrap().group(new NioEventLoopGroup(1)).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new HttpServerCodec(), new HttpObjectAggregator(65536),
                                new WebSocketServerCompressionHandler(),
                                new WebSocketServerProtocolHandler(WebSocketServerProtocolConfig.newBuilder()
                                        .websocketPath("/chat").checkStartsWith(true).allowExtensions(true).build()),
                                new Frames());
                    }
                }).bind("127.0.0.1", 0).sync().channel();
        port = ((InetSocketAddress) channel.localAddress()).getPort();
    }

    /** Sends a frame to the player's socket; false when the player has none or the link is down. */
    boolean push(String userId, int code, JsonObject params) {
        Channel channel = userId == null ? null : players.get(userId);
        if (channel == null || !channel.isActive() || !linkUp) {
            return false;
        }
        send(channel, code, params);
        return true;
    }

    /** Ends the player's socket after the frames sent so far. */
    void close(String userId) {
        Channel channel = players.remove(userId);
        if (channel != null) {
            channel.close();
        }
    }

    private static void send(Channel channel, int code, JsonObject params) {
        JsonObject frame = new JsonObject();
        frame.addProperty("code", code);
        frame.addProperty("params", params.toString());
        channel.writeAndFlush(new TextWebSocketFrame(frame.toString()));
    }

    private class Frames extends SimpleChannelInboundHandler<TextWebSocketFrame> {
        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object evt) {
            if (evt instanceof WebSocketServerProtocolHandler.HandshakeComplete) {
                JsonObject query = new JsonObject();
                for (Map.Entry<String, List<String>> e : new QueryStringDecoder(((WebSocketServerProtocolHandler.HandshakeComplete) evt).requestUri()).parameters().entrySet()) {
                    query.addProperty(e.getKey(), e.getValue().get(0));
                }
                ctx.channel().attr(QUERY).set(query);
            }
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, TextWebSocketFrame frame) {
            String text = frame.text();
            if (!linkUp || text.equals("hello")) {
                return;
            }
            JsonObject query = ctx.channel().attr(QUERY).get();
            JsonObject request = JsonParser.parseString(text).getAsJsonObject();
            JsonElement params = request.get("params");
            JsonObject body = params == null ? new JsonObject()
                    : params.isJsonPrimitive() ? JsonParser.parseString(params.getAsString()).getAsJsonObject() : params.getAsJsonObject();
            int code = request.get("code").getAsInt();
            System.out.println("cs-chat " + code + " " + body);
            if (code == 21) {
                JsonObject reply = server.join(query);
                if (reply.get("status").getAsInt() == 0) {
                    players.put(query.get("userId").getAsString(), ctx.channel());
                }
                send(ctx.channel(), -21, reply);
            } else if (code == 1) {
                send(ctx.channel(), -1, server.message(query.get("userId").getAsString(), body));
            }
        }
    }
}
