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
import java.util.Comparator;
import java.util.ArrayList;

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
        on("onlineSession/query", this::chatSession);
        on("loginException/type/list", this::loginTypes);
        on("loginException/clientType/list", listed("clientTypeList", "clientTypes"));
        on("remind/getByType", this::remind);
        on("loginException/submit/feedback", this::loginFeedback);
        on("report/get/type/list", this::reportTypes);
        on("data/get/scene/list", listed("scenesList", "scenes"));
        on("report/submit", this::report);
        on("feedback/query/page", this::feedbackPage);
        on("feedback/query/message/news", request -> thread(request, true));
        on("feedback/query/details", request -> thread(request, false));
        on("feedback/hasten", this::hasten);
        on("feedback/isSolved", this::solved);
        on("feedback/evaluation", this::evaluation);
        on("announcement/get/list", this::announcements);
        on("announcement/comment/query/page", this::commentPage);
        on("announcement/comment/submit", this::comment);
        on("announcement/comment/like", this::like);
        on("announcement/comment/report", this::reportComment);
        on("automaticAnswer/guide", this::guide);
        on("goods/get/list", listed("goodsList", "goods"));
        on("get/cos-sts", this::cosSts);
        on("onlineSession/get/config", this::sessionConfig);
        on("feedback/submit/check", this::feedbackCheck);
        on("feedback/submit", this::feedbackSubmit);
        on("feedback/submit/message", this::feedbackMessage);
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

    /** An endpoint that answers the data file's list dataKey as replyKey. */
    private Endpoint listed(String replyKey, String dataKey) {
        return request -> {
            JsonObject reply = reply(0, "成功");
            reply.add(replyKey, data.get(dataKey));
            return reply;
        };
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

    private JsonObject loginTypes(JsonObject request) {
        JsonArray types = data.getAsJsonArray("loginExceptionTypes").deepCopy();
        for (JsonElement type : types) {
            type.getAsJsonObject().add("gameid", request.get("gameId"));
        }
        JsonObject reply = reply(0, "成功");
        reply.add("typeList", types);
        return reply;
    }

    private JsonObject remind(JsonObject request) {
        JsonElement remind = data.getAsJsonObject("reminds").get(text(request, "type"));
        if (remind == null) {
            return reply(1, "暂无提醒");
        }
        JsonObject reply = reply(0, "成功");
        for (Map.Entry<String, JsonElement> entry : remind.getAsJsonObject().entrySet()) {
            reply.add(entry.getKey(), entry.getValue());
        }
        return reply;
    }

    /** The entry of list whose id is the given one, or null. */
    private static JsonObject find(JsonArray list, String id) {
        for (JsonElement entry : list == null ? new JsonArray() : list) {
            if (text(entry.getAsJsonObject(), "id").equals(id)) {
                return entry.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject loginFeedback(JsonObject request) {
        JsonObject type = find(data.getAsJsonArray("loginExceptionTypes"), text(request, "typeId"));
        if (type == null || !text(type, "name").equals(text(request, "type"))) {
            return reply(1, "请选择您遇到的问题");
        }
        if (!data.getAsJsonArray("clientTypes").contains(request.get("clientType"))) {
            return reply(1, "请选择您的账号类型");
        }
        keep("loginException", request);
        return reply(0, "提交成功，我们会尽快处理您的登录问题");
    }

    private JsonObject reportTypes(JsonObject request) {
        JsonObject all = data.getAsJsonObject("reportTypes");
        String group = text(request, "group");
        JsonObject map = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : all.entrySet()) {
            if (group.equals("0") || group.equals(entry.getKey())) {
                map.add(entry.getKey(), entry.getValue());
            }
        }
        JsonObject reply = reply(0, "成功");
        reply.add("typeMap", map);
        return reply;
    }

    private JsonObject report(JsonObject request) {
        String group = text(request, "group");
        if (find(data.getAsJsonObject("reportTypes").getAsJsonArray(group), text(request, "typeId")) == null) {
            return reply(1, "请选择举报选项");
        }
        if (text(request, "content").isEmpty()) {
            return reply(1, "请描述违规行为");
        }
        String target = text(request, "targetRoleId");
        if (target.isEmpty() || target.equals(text(request, "roleId"))) {
            return reply(1, "请输入正确的被举报者角色ID");
        }
        if (group.equals("1") && find(data.getAsJsonArray("scenes"), text(request, "sceneId")) == null) {
            return reply(1, "请选择举报场景");
        }
        keep("report", request);
        return reply(0, "举报成功");
    }

    // ---- feedback tickets (kind "feedback", kept as feedback/submit's request) and their threads ----
    // A ticket's status: 0 open, 3 hastened, 21 waiting for a supplement, 99 answered (is it solved?),
    // 100 closed; rating 0 not rated, else evaluateLevel + 2. Its thread: the ticket itself, staff
    // replies (kind "feedbackReply") and the player's supplements (kind "feedbackMessage"), by id.

    /** Keeps a ticket as feedback/submit does, from its request's JSON (for runs and tests). */
    public JsonObject ticket(String json) {
        JsonObject request = JsonParser.parseString(json).getAsJsonObject();
        request.addProperty("status", 0);
        request.addProperty("unread", false);
        JsonObject ticket = keep("feedback", request);
        ticket.addProperty("code", "FK" + ticket.get("id").getAsLong());
        return ticket;
    }

    /** A staff reply in ticket id's thread; the ticket moves to status and is unread. */
    public JsonObject answerTicket(long id, int status, String text) {
        for (JsonObject ticket : kept("feedback")) {
            if (ticket.get("id").getAsLong() == id) {
                ticket.addProperty("status", status);
                ticket.addProperty("unread", true);
                JsonObject reply = new JsonObject();
                reply.addProperty("feedbackId", id);
                reply.addProperty("content", text);
                return keep("feedbackReply", reply);
            }
        }
        throw new IllegalArgumentException("no ticket " + id);
    }

    private static long number(JsonObject record, String key) {
        JsonElement value = record.get(key);
        return value == null || value.isJsonNull() || value.getAsString().isEmpty() ? 0 : value.getAsLong();
    }

    private JsonObject ticketOf(JsonObject request) {
        for (JsonObject ticket : kept("feedback")) {
            if (ticket.get("id").getAsLong() == number(request, "feedbackId") && text(ticket, "userId").equals(text(request, "userId"))) {
                return ticket;
            }
        }
        return null;
    }

    private static JsonObject copy(JsonObject record, String... keys) {
        JsonObject row = new JsonObject();
        for (String key : keys) {
            row.add(key, record.get(key));
        }
        return row;
    }

    private static JsonObject summary(JsonObject ticket) {
        JsonObject row = copy(ticket, "id", "content", "createTime");
        row.addProperty("status", number(ticket, "status"));
        row.addProperty("code", text(ticket, "code"));
        row.addProperty("unread", ticket.has("unread") && ticket.get("unread").getAsBoolean());
        return row;
    }

    private JsonObject feedbackPage(JsonObject request) {
        List<JsonObject> mine = new ArrayList<>();
        long inProgress = 0;
        for (JsonObject ticket : kept("feedback")) {
            if (text(ticket, "userId").equals(text(request, "userId"))) {
                mine.add(0, ticket);
                inProgress += number(ticket, "status") < 99 ? 1 : 0;
            }
        }
        long size = number(request, "pageSize");
        JsonArray rows = new JsonArray();
        for (long i = (number(request, "pageIndex") - 1) * size; i >= 0 && i < Math.min(mine.size(), number(request, "pageIndex") * size); i++) {
            rows.add(summary(mine.get((int) i)));
        }
        JsonObject reply = reply(0, "成功");
        reply.addProperty("totalCount", mine.size());
        reply.addProperty("inProgress", inProgress);
        reply.add("dataList", rows);
        return reply;
    }

    private List<JsonObject> messages(JsonObject ticket) {
        List<JsonObject> all = new ArrayList<>();
        all.add(copy(ticket, "id", "content", "images", "createTime"));
        for (String kind : new String[]{"feedbackReply", "feedbackMessage"}) {
            for (JsonObject message : kept(kind)) {
                if (number(message, "feedbackId") == ticket.get("id").getAsLong()) {
                    JsonObject row = copy(message, "id", "content", "images", "createTime");
                    row.addProperty("type", kind.equals("feedbackReply") ? 1 : 2);
                    all.add(row);
                }
            }
        }
        all.get(0).addProperty("type", 2);
        all.sort(Comparator.comparingLong(m -> m.get("id").getAsLong()));
        long lastReply = 0;
        for (JsonObject message : all) {
            lastReply = message.get("type").getAsInt() == 1 ? message.get("id").getAsLong() : lastReply;
        }
        for (JsonObject message : all) {
            // a player's message is read (1) once staff has replied after it
            message.addProperty("status", message.get("id").getAsLong() < lastReply ? 1 : 0);
        }
        return all;
    }

    /** newer: the messages after cursorId; else the last pageSize before it (cursor 0: the last page). */
    private JsonObject thread(JsonObject request, boolean newer) {
        JsonObject ticket = ticketOf(request);
        if (ticket == null) {
            return reply(1, "反馈不存在");
        }
        long cursor = number(request, "cursorId");
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject message : messages(ticket)) {
            long id = message.get("id").getAsLong();
            if (newer ? id > cursor : cursor == 0 || id < cursor) {
                page.add(message);
            }
        }
        if (!newer) {
            page = page.subList(Math.max(0, page.size() - (int) number(request, "pageSize")), page.size());
        }
        ticket.addProperty("unread", false);
        JsonObject feedback = copy(summary(ticket), "id", "status", "code");
        feedback.addProperty("type", number(ticket, "type"));
        feedback.addProperty("rating", number(ticket, "rating"));
        JsonObject reply = reply(0, "成功");
        reply.add("feedback", feedback);
        reply.add("messages", new Gson().toJsonTree(page));
        return reply;
    }

    private JsonObject hasten(JsonObject request) {
        JsonObject ticket = ticketOf(request);
        long status = ticket == null ? 100 : number(ticket, "status");
        if (status >= 99) {
            return reply(1, "该反馈已处理完毕");
        } else if (status == 3) {
            return reply(1, "您已催促过，请耐心等待");
        } else if (status == 21) {
            return reply(1, "请先补充资料");
        }
        ticket.addProperty("status", 3);
        return reply(0, "已为您催促客服，请耐心等待");
    }

    /** The player says the answered ticket is solved: it closes. */
    private JsonObject solved(JsonObject request) {
        JsonObject ticket = ticketOf(request);
        if (ticket == null || number(ticket, "status") < 99) {
            return reply(1, "客服仍在处理您的问题");
        }
        ticket.addProperty("status", 100);
        return reply(0, "感谢您的确认，请为本次服务评价");
    }

    private JsonObject evaluation(JsonObject request) {
        JsonObject ticket = ticketOf(request);
        if (ticket == null || number(ticket, "status") != 100) {
            return reply(1, "问题解决后才能评价");
        } else if (number(ticket, "rating") != 0) {
            return reply(1, "您已评价过");
        }
        ticket.addProperty("rating", number(request, "evaluateLevel") + 2);
        return reply(0, "感谢您的评价");
    }

    // ---- announcements and their comments (kinds "comment", "commentLike", "commentReport") ----

    private List<JsonObject> comments(long announcementId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject comment : kept("comment")) {
            if (number(comment, "announcementId") == announcementId) {
                list.add(0, comment);
            }
        }
        return list;
    }

    private JsonObject announcements(JsonObject request) {
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("announcements")) {
            JsonObject row = copy(element.getAsJsonObject(), "id", "title", "content", "status");
            row.addProperty("time", element.getAsJsonObject().get("time").getAsString());
            row.addProperty("commentCount", comments(row.get("id").getAsLong()).size());
            list.add(row);
        }
        JsonObject reply = reply(0, "成功");
        reply.add("announcementsList", list);
        return reply;
    }

    private JsonObject commentPage(JsonObject request) {
        List<JsonObject> all = comments(number(request, "announcementId"));
        long size = number(request, "pageSize");
        JsonArray rows = new JsonArray();
        for (long i = (number(request, "pageIndex") - 1) * size; i >= 0 && i < Math.min(all.size(), number(request, "pageIndex") * size); i++) {
            JsonObject row = copy(all.get((int) i), "id", "roleName", "content", "createTime");
            row.addProperty("likeCount", marks("commentLike", row.get("id").getAsLong(), null));
            rows.add(row);
        }
        JsonObject reply = reply(0, "成功");
        reply.add("dataList", rows);
        return reply;
    }

    private JsonObject comment(JsonObject request) {
        if (text(request, "content").isEmpty()) {
            return reply(1, "评论内容不能为空");
        }
        keep("comment", request);
        return reply(0, "评论成功");
    }

    /** How many records of kind mark comment id (those of userId, when given). */
    private int marks(String kind, long id, String userId) {
        int count = 0;
        for (JsonObject mark : kept(kind)) {
            count += number(mark, "commentId") == id && (userId == null || userId.equals(text(mark, "userId"))) ? 1 : 0;
        }
        return count;
    }

    private boolean commented(JsonObject request) {
        for (JsonObject comment : kept("comment")) {
            if (comment.get("id").getAsLong() == number(request, "commentId")) {
                return true;
            }
        }
        return false;
    }

    private JsonObject like(JsonObject request) {
        if (!commented(request)) {
            return reply(1, "评论不存在");
        } else if (marks("commentLike", number(request, "commentId"), text(request, "userId")) > 0) {
            return reply(1, "您已经赞过了");
        }
        keep("commentLike", request);
        return reply(0, "点赞成功");
    }

    private JsonObject reportComment(JsonObject request) {
        if (!commented(request)) {
            return reply(1, "评论不存在");
        }
        keep("commentReport", request);
        return reply(0, "您的举报信息，我们将尽快核实处理，感谢您的支持~");
    }

    private JsonObject guide(JsonObject request) {
        JsonElement guide = data.getAsJsonObject("guides").get(text(request, "queryString"));
        if (guide == null) {
            return reply(1, data.get("noAnswer").getAsString());
        }
        JsonObject reply = reply(0, "成功");
        reply.add("result", guide);
        return reply;
    }

    /** Temporary upload rights under the player's own prefix of the store's bucket, for 30 minutes. */
    private JsonObject cosSts(JsonObject request) throws IOException {
        JsonObject cos = data.getAsJsonObject("cos");
        String prefix = "feedback/" + text(request, "gameId") + "/" + text(request, "userId");
        String token = UUID.randomUUID().toString();
        StoreServer.startDefault().grant(token, cos.get("bucket").getAsString(), prefix);
        long now = System.currentTimeMillis() / 1000;
        JsonObject reply = reply(0, "成功");
        reply.add("region", cos.get("region"));
        reply.add("bucketName", cos.get("bucket"));
        reply.addProperty("prefixes", prefix);
        reply.addProperty("tmpSecretId", "AKID" + UUID.randomUUID().toString().substring(0, 8));
        reply.addProperty("tmpSecretKey", UUID.randomUUID().toString().replace("-", ""));
        reply.addProperty("sessionToken", token);
        reply.addProperty("startTime", now);
        reply.addProperty("expiredTime", now + 1800);
        return reply;
    }

    /** The online-session settings: attachments allowed, their size limits in MB, the chat socket. */
    private JsonObject sessionConfig(JsonObject request) {
        JsonObject reply = reply(0, "成功");
        for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("onlineSession").entrySet()) {
            reply.add(entry.getKey(), entry.getValue());
        }
        reply.addProperty("ws", chat.url());
        return reply;
    }

    /** The player's ticket with this id, or with id 0 one of the request's type still being handled. */
    private JsonObject findTicket(JsonObject request, long id) {
        for (JsonObject ticket : kept("feedback")) {
            boolean open = text(ticket, "type").equals(text(request, "type")) && ticket.get("status").getAsInt() < 99;
            if (text(ticket, "userId").equals(text(request, "userId")) && (id == 0 ? open : ticket.get("id").getAsLong() == id)) {
                return ticket;
            }
        }
        return null;
    }

    private boolean isGoods(String id) {
        for (JsonElement goods : data.getAsJsonArray("goods")) {
            if (goods.getAsJsonObject().get("id").getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject feedbackCheck(JsonObject request) {
        String type = text(request, "type");
        if (!type.equals("1") && !type.equals("2")) {
            return reply(1, "问题类型错误");
        }
        return findTicket(request, 0) != null ? reply(1, "您有同类问题正在处理中，请在反馈记录中补充说明") : reply(0, "可以提交");
    }

    private JsonObject feedbackSubmit(JsonObject request) {
        JsonObject check = feedbackCheck(request);
        String content = text(request, "content");
        if (check.get("status").getAsInt() != 0) {
            return check;
        } else if (content.isEmpty() || content.length() > 500) {
            return reply(1, "问题描述需在1到500个字之间");
        } else if (text(request, "type").equals("1") && (request.get("money").getAsInt() < 100 || request.get("money").getAsInt() > 64800
                || !isGoods(text(request, "goodsId")))) {
            return reply(1, "请选择商品并填写1到648元的充值金额");
        }
        JsonObject game = game(request);
        if (game.has("requirePhone") && game.get("requirePhone").getAsBoolean() && !MOBILE.matcher(text(request, "mobile")).matches()) {
            return reply(1, "请填写正确的手机号码");
        }
        ticket(request.toString());
        return reply(0, "提交成功，我们会尽快处理");
    }

    private JsonObject feedbackMessage(JsonObject request) {
        JsonObject ticket = findTicket(request, request.get("feedbackId").getAsLong());
        if (ticket == null) {
            return reply(1, "反馈不存在");
        } else if (ticket.get("status").getAsInt() >= 99) {
            return reply(1, "该反馈已处理完成");
        } else if (text(request, "content").isEmpty() && text(request, "images").isEmpty()) {
            return reply(1, "请填写补充内容");
        }
        if (ticket.get("status").getAsInt() == 21) {
            ticket.addProperty("status", 0); // the asked-for supplement is in: back to being handled
        }
        keep("feedbackMessage", request);
        return reply(0, "补充成功");
    }
}
