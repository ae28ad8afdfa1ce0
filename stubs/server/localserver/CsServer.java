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

    public CsServer(JsonObject data) {
        this.data = data;
        on("init", this::init);
        on("buzzword/get/rank", this::hotPage);
        on("automaticAnswer/buzzword/answer", this::hotAnswer);
        on("automaticAnswer/answer", this::autoAnswer);
        on("announcement/get/default", this::defaultAnnouncement);
        on("suggest/submit", this::suggest);
        on("query/unread", this::unread);
        on("loginException/type/list", this::loginTypes);
        on("loginException/clientType/list", this::clientTypes);
        on("remind/getByType", this::remind);
        on("loginException/submit/feedback", this::loginFeedback);
        on("report/get/type/list", this::reportTypes);
        on("data/get/scene/list", this::scenes);
        on("report/submit", this::report);
        on("automaticAnswer/guide", this::guide);
        on("goods/get/list", this::goods);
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

    /** Base URL, ending in '/'. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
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

    /** A message of the customer-service agent to the last player seen; it stays unread. */
    public JsonObject agent(String text) {
        JsonObject message = new JsonObject();
        message.addProperty("userId", lastUserId);
        message.addProperty("type", 1);
        message.addProperty("content", text);
        message.addProperty("unread", true);
        return keep("chat", message);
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

    private JsonObject clientTypes(JsonObject request) {
        JsonObject reply = reply(0, "成功");
        reply.add("clientTypeList", data.get("clientTypes"));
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

    private JsonObject scenes(JsonObject request) {
        JsonObject reply = reply(0, "成功");
        reply.add("scenesList", data.get("scenes"));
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

    private JsonObject guide(JsonObject request) {
        JsonElement guide = data.getAsJsonObject("guides").get(text(request, "queryString"));
        if (guide == null) {
            return reply(1, data.get("noAnswer").getAsString());
        }
        JsonObject reply = reply(0, "成功");
        reply.add("result", guide);
        return reply;
    }

    private JsonObject goods(JsonObject request) {
        JsonObject reply = reply(0, "成功");
        reply.add("goodsList", data.get("goods"));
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
        reply.addProperty("tmpSecretId", "AKID" + Long.toHexString(ids.incrementAndGet()));
        reply.addProperty("tmpSecretKey", UUID.randomUUID().toString().replace("-", ""));
        reply.addProperty("sessionToken", token);
        reply.addProperty("startTime", now);
        reply.addProperty("expiredTime", now + 1800);
        return reply;
    }

    /** The online-session settings: attachments allowed and their size limits in MB. */
    private JsonObject sessionConfig(JsonObject request) {
        JsonObject reply = reply(0, "成功");
        for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("onlineSession").entrySet()) {
            reply.add(entry.getKey(), entry.getValue());
        }
        return reply;
    }

    /** The player's ticket with this id, or with id 0 one of the request's type still being handled. */
    private JsonObject ticket(JsonObject request, long id) {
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
        return ticket(request, 0) != null ? reply(1, "您有同类问题正在处理中，请在反馈记录中补充说明") : reply(0, "可以提交");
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
        request.addProperty("status", 0);
        request.addProperty("unread", false);
        JsonObject ticket = keep("feedback", request);
        ticket.addProperty("code", "FK" + ticket.get("id").getAsLong());
        return reply(0, "提交成功，我们会尽快处理");
    }

    private JsonObject feedbackMessage(JsonObject request) {
        JsonObject ticket = ticket(request, request.get("feedbackId").getAsLong());
        if (ticket == null) {
            return reply(1, "反馈不存在");
        } else if (ticket.get("status").getAsInt() >= 99) {
            return reply(1, "该反馈已处理完成");
        } else if (text(request, "content").isEmpty() && text(request, "images").isEmpty()) {
            return reply(1, "请填写补充内容");
        }
        keep("feedbackMessage", request);
        return reply(0, "补充成功");
    }
}
