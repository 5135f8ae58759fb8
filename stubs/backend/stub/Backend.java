package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Replacement backend: a stand-in for the app's server, which can't be had here. A small HTTP
 * server on this machine (loopback only) that answers each path the app calls from its own data
 * file, stubs/backend/data.json, and does the work itself: sessions, SMS tokens and codes, visitor
 * accounts, filtering and paging, and the records it is sent.
 * Alone: java -cp target/test-classes:GSON_JAR stub.Backend [port]
 */
public class Backend {
    private final HttpServer server;
    private final JsonObject data;
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger nextUid = new AtomicInteger(5001);
    /** uid -> the open session's id */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Set<String> smsTokens = ConcurrentHashMap.newKeySet();
    /** mobile -> the last code sent to it */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** device id -> the visitor account made for it */
    private final Map<String, JsonObject> visitors = new ConcurrentHashMap<>();
    /** What /userInfo/addAdRecord, /index/addGIOMsg and the notice-authority report were sent. */
    public final List<Map<String, String>> adRecords = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> gioMessages = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, String> noticeAuthority = new ConcurrentHashMap<>();

    public Backend(int port) throws IOException {
        try (FileReader reader = new FileReader("stubs/backend/data.json", StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        Backend backend = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend at " + backend.url());
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Opens a session for an account of the data file, as a login of that user would.
     */
    public JsonObject login(String uid) {
        for (JsonElement account : data.getAsJsonArray("accounts")) {
            if (uid.equals(text(account.getAsJsonObject(), "uid"))) {
                return session(account.getAsJsonObject().deepCopy());
            }
        }
        throw new IllegalArgumentException("no account " + uid);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/images/")) {
            send(exchange, 200, "image/png", image(path));
            return;
        }
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        JsonObject answer = answer(path, params);
        if (answer == null) {
            send(exchange, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json;charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject answer(String path, Map<String, String> p) {
        switch (path) {
            case "/userInfo/getrandom": {
                String token = UUID.randomUUID().toString();
                smsTokens.add(token);
                JsonObject ok = ok();
                ok.addProperty("random", code());
                ok.addProperty("sendsms_token", token);
                return ok;
            }
            case "/userInfo/sendsms": {
                if (!smsTokens.remove(p.getOrDefault("sendsms_token", ""))) {
                    return error(1, "验证失败，请重新获取验证码");
                }
                String mobile = p.getOrDefault("mobile", "");
                if (!mobile.matches("1\\d{10}")) {
                    return error(2, "手机号格式错误，请重新输入");
                }
                String code = code();
                smsCodes.put(mobile, code);
                JsonObject ok = ok();
                ok.addProperty("code", code);
                return ok;
            }
            case "/userInfo/uuidlogin": {
                String device = p.getOrDefault("uuid", "");
                if (device.isEmpty()) {
                    return error(40002, "无法识别设备");
                }
                JsonObject visitor = visitors.computeIfAbsent(device, d -> {
                    JsonObject account = new JsonObject();
                    String uid = String.valueOf(nextUid.getAndIncrement());
                    account.addProperty("uid", uid);
                    account.addProperty("username", "");
                    account.addProperty("nickname", "游客" + uid);
                    return account;
                });
                return session(visitor.deepCopy());
            }
            case "/bindThird/thirdauth":
                for (JsonElement account : data.getAsJsonArray("accounts")) {
                    if (p.getOrDefault("unionid", "").equals(text(account.getAsJsonObject(), "unionid"))) {
                        return session(account.getAsJsonObject().deepCopy());
                    }
                }
                return error(-1, "该微信未绑定账号");
            case "/userInfo/getAdList": {
                JsonArray list = new JsonArray();
                for (JsonElement element : data.getAsJsonArray("ads")) {
                    JsonObject ad = element.getAsJsonObject();
                    if (text(ad, "type").equals(p.get("type")) && (!ad.has("categoryid")
                            || text(ad, "categoryid").equals(p.get("categoryid")))) {
                        JsonObject copy = ad.deepCopy();
                        copy.addProperty("image", url() + text(ad, "image"));
                        if (ad.has("link")) {
                            copy.addProperty("link", url() + text(ad, "link"));
                        }
                        list.add(copy);
                    }
                }
                JsonObject ok = ok();
                ok.add("list", list);
                if ("openBanner".equals(p.get("type"))) {
                    ok.addProperty("isShowTryLogin", text(data, "isShowTryLogin"));
                }
                return ok;
            }
            case "/userInfo/addAdRecord":
                adRecords.add(p);
                return ok();
            case "/index/addGIOMsg":
                gioMessages.add(p);
                return ok();
            case "/userInfo/updateNoticeAuthority":
                if (!hasSession(p)) {
                    return sessionError();
                }
                noticeAuthority.put(p.get("uid"), p.getOrDefault("isOpen", ""));
                return ok();
            case "/exam/getExamByIds":
                for (String id : p.getOrDefault("ids", "").split(",")) {
                    JsonObject exam = exam(id);
                    if (exam != null) {
                        JsonObject ok = ok();
                        ok.add("exam", exam);
                        return ok;
                    }
                }
                return error(1, "考试不存在");
            case "/exam/findUserInterestCourse": {
                if (!hasSession(p)) {
                    return sessionError();
                }
                JsonObject exam = data.getAsJsonArray("exams").get(0).getAsJsonObject();
                JsonObject ok = ok();
                ok.add("interestExam", exam);
                ok.add("courseList", exam.get("courseList"));
                ok.add("isShowUnit", exam.get("isShowUnit"));
                ok.add("appTabbarList", exam.get("appTabbarList"));
                return ok;
            }
            case "/exam/findClassTabbar": {
                JsonObject exam = exam(p.getOrDefault("categoryId", ""));
                if (exam == null) {
                    return error(1, "考试不存在");
                }
                JsonObject ok = ok();
                ok.addProperty("isShow", text(exam, "hasClass"));
                JsonObject dots = exam.getAsJsonObject("redDot");
                ok.addProperty("redDot", dots.has(p.getOrDefault("type", "")) ? text(dots, p.get("type")) : "0");
                return ok;
            }
            case "/live/getlivelist": {
                if (!hasSession(p)) {
                    return sessionError();
                }
                List<JsonElement> found = new ArrayList<>();
                for (JsonElement live : data.getAsJsonArray("lives")) {
                    if (matches(live.getAsJsonObject(), p, "categoryid", "courseid", "liveid", "State")) {
                        found.add(live);
                    }
                }
                int size = Integer.parseInt(p.getOrDefault("pagesize", "10"));
                int from = Math.min(found.size(), (Integer.parseInt(p.getOrDefault("pageindex", "1")) - 1) * size);
                JsonArray page = new JsonArray();
                found.subList(from, Math.min(found.size(), from + size)).forEach(page::add);
                JsonObject ok = ok();
                ok.add("list", page);
                ok.addProperty("total", found.size());
                return ok;
            }
            case "/live/getvideocodebychannelnumber_v2": {
                if (!hasSession(p)) {
                    return sessionError();
                }
                for (JsonElement element : data.getAsJsonArray("channels")) {
                    JsonObject channel = element.getAsJsonObject();
                    if (text(channel, "channelnumber").equals(p.get("channelnumber"))) {
                        JsonObject ok = ok();
                        for (String key : new String[]{"livesource", "livetype", "state"}) {
                            ok.add(key, channel.get(key));
                        }
                        JsonObject codes = channel.getAsJsonObject("videocodes");
                        String definition = p.getOrDefault("definition", "");
                        ok.addProperty("videocode", codes.has(definition) ? text(codes, definition) : "");
                        return ok;
                    }
                }
                return error(1, "直播频道不存在");
            }
            case "/live/getlastplayposition":
                for (JsonElement element : data.getAsJsonArray("playPositions")) {
                    JsonObject position = element.getAsJsonObject();
                    if (matches(position, p, "uid", "courseid", "type", "code")) {
                        JsonObject ok = ok();
                        ok.add("lastposition", position.get("lastposition"));
                        ok.add("unitid", position.get("unitid"));
                        return ok;
                    }
                }
                return error(1, "暂无播放记录");
            case "/video/isEvaluateAuditionClass":
                if (!hasSession(p)) {
                    return sessionError();
                }
                for (JsonElement evaluation : data.getAsJsonArray("evaluations")) {
                    if (matches(evaluation.getAsJsonObject(), p, "uid", "Type", "CourseId", "vid")) {
                        return error(1, "已评价");
                    }
                }
                return ok();
            default:
                return null;
        }
    }

    /** Each named field of the record equals the parameter of that name, where one was sent. */
    private static boolean matches(JsonObject record, Map<String, String> p, String... keys) {
        for (String key : keys) {
            String wanted = p.get(key);
            if (wanted != null && !wanted.isEmpty() && !wanted.equals(text(record, key))) {
                return false;
            }
        }
        return true;
    }

    private JsonObject exam(String categoryId) {
        for (JsonElement exam : data.getAsJsonArray("exams")) {
            if (text(exam.getAsJsonObject(), "categoryId").equals(categoryId)) {
                return exam.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject session(JsonObject account) {
        String sessionid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(text(account, "uid"), sessionid);
        account.remove("unionid");
        account.addProperty("sessionid", sessionid);
        account.addProperty("errcode", 0);
        account.addProperty("errmsg", "ok");
        return account;
    }

    private boolean hasSession(Map<String, String> p) {
        String sessionid = sessions.get(p.getOrDefault("uid", ""));
        return sessionid != null && sessionid.equals(p.get("sessionid"));
    }

    private static JsonObject sessionError() {
        return error(40001, "登录已失效，请重新登录");
    }

    private String code() {
        return String.valueOf(100000 + random.nextInt(900000));
    }

    private static JsonObject ok() {
        return error(0, "ok");
    }

    private static JsonObject error(int errcode, String errmsg) {
        JsonObject object = new JsonObject();
        object.addProperty("errcode", errcode);
        object.addProperty("errmsg", errmsg);
        return object;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** A plain image in a colour of its own for each ad image path. */
    private static byte[] image(String path) throws IOException {
        BufferedImage image = new BufferedImage(36, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
