/*
 * Local replacement of the customer-service server: the HTTP JSON endpoints under the paths of
 * com.prirotor.cs.sdk.Constants, on 127.0.0.1. Every request is refused unless its sign (md5 of
 * the sorted key=value pairs, '|', the game's key) checks with the key of its gameId. Hot
 * questions, answers, announcements, goods, scenes and report types come from cs-data.json
 * beside this file; what players submit is kept (kept(kind)) and answers the queries.
 * Endpoints are added with on(path, endpoint).
 */
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

public final class CsServer {
    /** Answers one signed request; the reply is sent as JSON. */
    public interface Endpoint {
        JsonObject answer(JsonObject request) throws Exception;
    }

    public static final String DATA_FILE = "stubs/server/localserver/cs-data.json";
    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");
    private static CsServer current;

    public final JsonObject data;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> kept = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    private volatile String lastUserId;
    private HttpServer http;
    /** Each player's open chat session. */
    private final Map<String, Long> sessions = new ConcurrentHashMap<>();
    private final ChatSocket chat = new ChatSocket(this);

    public CsServer(JsonObject data) {
        this.data = data;
        on("init", this::init);
        on("buzzword/get/rank", this::hotPage);
        on("automaticAnswer/buzzword/answer", this::hotAnswer);
        on("automaticAnswer/answer", this::autoAnswer);
        on("announcement/get/default", this::defaultAnnouncement);
        on("suggest/submit", this::suggest);
        on("query/unread", this::unread);
        on("onlineSession/get/config", this::chatConfig);
        on("onlineSession/query", this::chatSession);
        on("get/cos-sts", this::uploadCredentials);
    }

    /** Starts the server with cs-data.json once per JVM; returns it. */
    public static synchronized CsServer startDefault() throws IOException {
        if (current == null) {
            try (Reader reader = Files.newBufferedReader(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
                CsServer server = new CsServer(JsonParser.parseReader(reader).getAsJsonObject());
                server.start();
                current = server;
            }
        }
        return current;
    }

    public static CsServer current() {
        return current;
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** Base URL, ending in '/'. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
        try {
            chat.start();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** What was submitted under kind, oldest first; each record is the request with id and createTime. */
    public List<JsonObject> kept(String kind) {
        return kept.computeIfAbsent(kind, k -> new CopyOnWriteArrayList<>());
    }

    public JsonObject keep(String kind, JsonObject request) {
        JsonObject record = request.deepCopy();
        record.remove("sign");
        record.addProperty("id", ids.incrementAndGet());
        record.addProperty("createTime", System.currentTimeMillis());
        kept(kind).add(record);
        return record;
    }

    /**
     * A message of the customer-service agent to the last player seen, in the player's session (one
     * is opened if none is). It is pushed on the player's chat socket, or stays unread till then.
     */
    public JsonObject agent(String text) {
        JsonObject message = new JsonObject();
        message.addProperty("userId", lastUserId);
        message.addProperty("type", 1);
        message.addProperty("content", text);
        message.addProperty("unread", true);
        if (lastUserId != null) {
            message.addProperty("sessionId", sessions.computeIfAbsent(lastUserId, k -> ids.incrementAndGet()));
        }
        JsonObject record = keep("chat", message);
        JsonObject push = record.deepCopy();
        push.addProperty("attachmentUrl", "");
        push.addProperty("creator", "agent");
        if (chat.push(lastUserId, 0, push)) {
            record.addProperty("unread", false);
        }
        return record;
    }

    /** The agent ends the last player's session: code 999 on the socket, which is then closed. */
    public JsonObject end(String text) {
        sessions.remove(lastUserId);
        JsonObject params = new JsonObject();
        params.addProperty("status", -1);
        params.addProperty("message", text);
        chat.push(lastUserId, 999, params);
        chat.close(lastUserId);
        return params;
    }

    /** The device's network: while down, chat frames go neither way. */
    public void network(boolean up) {
        chat.linkUp = up;
    }

    /** Join (code 21) on a socket whose query is signed like a request without its roleName. */
    JsonObject join(JsonObject query) {
        JsonObject signedPart = query.deepCopy();
        signedPart.remove("roleName");
        JsonObject reply = new JsonObject();
        try {
            if (!signed(signedPart)) {
                reply.addProperty("status", -1);
                reply.addProperty("message", "签名校验失败");
                return reply;
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        reply.addProperty("status", 0);
        reply.addProperty("message", "已接入客服");
        reply.addProperty("sessionId", sessions.computeIfAbsent(text(query, "userId"), k -> ids.incrementAndGet()));
        return reply;
    }

    /** A player's message (code 1): kept and acknowledged, or refused with status -1. */
    JsonObject message(String userId, JsonObject params) {
        Long session = sessions.get(userId);
        String content = text(params, "content");
        JsonObject ack = new JsonObject();
        ack.add("requestId", params.get("requestId"));
        String refused = session == null || (params.has("sessionId") && params.get("sessionId").getAsLong() != session) ? "会话已结束，请重新连接"
                : content.isEmpty() && text(params, "attachmentUrl").isEmpty() ? "消息内容为空"
                : content.length() > data.getAsJsonObject("chat").get("maxLength").getAsInt() ? "消息过长" : null;
        ack.addProperty("status", refused == null ? 0 : -1);
        ack.addProperty("message", refused == null ? "发送成功" : refused);
        if (refused == null) {
            JsonObject message = params.deepCopy();
            message.addProperty("userId", userId);
            message.addProperty("sessionId", session);
            message.addProperty("type", 2);
            keep("chat", message);
        }
        return ack;
    }

    /** Short-lived credentials of the object store, for uploads under the player's own prefix. */
    private JsonObject uploadCredentials(JsonObject request) {
        JsonObject reply = reply(0, "成功");
        reply.addProperty("region", "ap-local");
        reply.addProperty("bucketName", "hunter3-cs");
        reply.addProperty("prefixes", "uploads/" + text(request, "userId"));
        reply.addProperty("tmpSecretId", "id-" + UUID.randomUUID());
        reply.addProperty("tmpSecretKey", UUID.randomUUID().toString());
        reply.addProperty("sessionToken", UUID.randomUUID().toString());
        reply.addProperty("startTime", System.currentTimeMillis() / 1000);
        reply.addProperty("expiredTime", System.currentTimeMillis() / 1000 + 1800);
        return reply;
    }

    private JsonObject chatConfig(JsonObject request) {
        JsonObject reply = reply(0, "成功");
        for (String key : new String[]{"uploadAttachment", "pictureSizeLimit", "videoSizeLimit"}) {
            reply.add(key, data.getAsJsonObject("chat").get(key));
        }
        reply.addProperty("ws", chat.url());
        return reply;
    }

    /** The player's open session (null when none) and the agent's messages not yet read, now read. */
    private JsonObject chatSession(JsonObject request) {
        String userId = text(request, "userId");
        JsonArray unread = new JsonArray();
        for (JsonObject record : kept("chat")) {
            if (userId.equals(text(record, "userId")) && record.get("unread") != null && record.get("unread").getAsBoolean()) {
                record.addProperty("unread", false);
                unread.add(record);
            }
        }
        JsonObject reply = reply(0, "成功");
        reply.add("unreadMessages", unread);
        Long id = sessions.get(userId);
        JsonObject session = new JsonObject();
        session.addProperty("id", id);
        reply.add("session", id == null ? null : session);
        return reply;
    }

    public static JsonObject reply(int status, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("msg", msg);
        return reply;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+", "").trim();
        Endpoint endpoint = endpoints.get(path);
        JsonObject reply;
        int code = 200;
        try {
            JsonObject request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            if (endpoint == null) {
                code = 404;
                reply = reply(404, "no such endpoint: " + path);
            } else if (!signed(request)) {
                reply = reply(-1, "签名校验失败");
            } else {
                if (request.has("userId")) {
                    lastUserId = request.get("userId").getAsString();
                }
                reply = endpoint.answer(request);
            }
        } catch (Exception e) {
            code = 400;
            reply = reply(400, String.valueOf(e));
        }
        System.out.println("cs-server " + path + " -> " + reply);
        byte[] body = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject game(JsonObject request) {
        JsonElement id = request.get("gameId");
        JsonElement game = id == null ? null : data.getAsJsonObject("games").get(id.getAsString());
        return game == null ? null : game.getAsJsonObject();
    }

    private boolean signed(JsonObject request) throws Exception {
        JsonObject game = game(request);
        if (game == null || !request.has("sign")) {
            return false;
        }
        Map<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, JsonElement> entry : request.entrySet()) {
            if (!entry.getKey().equals("sign")) {
                sorted.put(entry.getKey(), entry.getValue().isJsonNull() ? "null" : entry.getValue().getAsString());
            }
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
        }
        text.append('|').append(game.get("key").getAsString());
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString().equals(request.get("sign").getAsString());
    }

    private static String text(JsonObject request, String key) {
        JsonElement value = request.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }

    private JsonObject init(JsonObject request) {
        if (text(request, "userId").isEmpty() || text(request, "roleId").isEmpty()) {
            return reply(1, "缺少用户或角色信息");
        }
        JsonObject reply = reply(0, "初始化成功");
        reply.addProperty("requirePhone", game(request).has("requirePhone") && game(request).get("requirePhone").getAsBoolean());
        reply.add("exclusiveServiceEnabled", data.getAsJsonObject("chat").get("exclusiveService"));
        return reply;
    }

    private JsonObject hotPage(JsonObject request) {
        JsonArray all = data.getAsJsonArray("hotQuestions");
        int size = data.get("hotPageSize").getAsInt();
        int pages = (all.size() + size - 1) / size;
        int page = Math.floorMod(request.get("index").getAsInt(), pages);
        JsonArray rank = new JsonArray();
        for (int i = page * size; i < Math.min(all.size(), page * size + size); i++) {
            JsonObject question = all.get(i).getAsJsonObject();
            JsonObject row = new JsonObject();
            row.add("id", question.get("id"));
            row.add("content", question.get("content"));
            rank.add(row);
        }
        JsonObject reply = reply(0, "成功");
        reply.add("rank", rank);
        return reply;
    }

    private JsonObject hotAnswer(JsonObject request) {
        for (JsonElement question : data.getAsJsonArray("hotQuestions")) {
            if (question.getAsJsonObject().get("id").getAsInt() == request.get("buzzwordId").getAsInt()) {
                JsonObject reply = reply(0, "成功");
                reply.add("result", question.getAsJsonObject().get("answer"));
                return reply;
            }
        }
        return reply(1, data.get("noAnswer").getAsString());
    }

    private JsonObject autoAnswer(JsonObject request) {
        String question = text(request, "queryString");
        for (JsonElement entry : data.getAsJsonArray("autoAnswers")) {
            for (JsonElement keyword : entry.getAsJsonObject().getAsJsonArray("keywords")) {
                if (!question.isEmpty() && question.contains(keyword.getAsString())) {
                    JsonObject reply = reply(0, "成功");
                    reply.add("result", entry.getAsJsonObject().get("answer"));
                    return reply;
                }
            }
        }
        return reply(1, data.get("noAnswer").getAsString());
    }

    private JsonObject defaultAnnouncement(JsonObject request) {
        for (JsonElement element : data.getAsJsonArray("announcements")) {
            JsonObject announcement = element.getAsJsonObject();
            if (announcement.has("default") && announcement.get("default").getAsBoolean()) {
                JsonObject reply = reply(0, "成功");
                for (String key : new String[]{"title", "content", "time"}) {
                    reply.add(key, announcement.get(key));
                }
                return reply;
            }
        }
        return reply(0, "暂无公告");
    }

    private JsonObject suggest(JsonObject request) {
        String content = text(request, "content");
        if (content.isEmpty() || content.length() > 500) {
            return reply(1, "建议内容需在1到500个字之间");
        }
        JsonObject game = game(request);
        boolean phoneRequired = game.has("requirePhone") && game.get("requirePhone").getAsBoolean();
        if (phoneRequired && !MOBILE.matcher(text(request, "mobile")).matches()) {
            return reply(1, "请填写正确的手机号码");
        }
        keep("suggestion", request);
        return reply(0, "提交成功，感谢您的建议");
    }

    private boolean anyUnread(String kind, String userId) {
        for (JsonObject record : kept(kind)) {
            if (userId.equals(text(record, "userId")) && record.has("unread") && record.get("unread").getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    private JsonObject unread(JsonObject request) {
        String userId = text(request, "userId");
        boolean feedback = anyUnread("feedback", userId);
        boolean chat = anyUnread("chat", userId);
        JsonObject reply = reply(0, "成功");
        reply.addProperty("feedbackUnread", feedback);
        reply.addProperty("onlineSessionUnread", chat);
        reply.addProperty("unread", feedback || chat);
        return reply;
    }
}
