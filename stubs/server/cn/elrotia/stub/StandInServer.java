/*
 * Stand-in for the app's backend, which can't be had here. A small working server on 127.0.0.1 only
 * (JDK com.sun.net.httpserver + fastjson), its state in memory, seeded from stubs/server/seed.json.
 * It answers in the envelope the app's converters parse ({status, timestamp, result} on success;
 * {status, time, timestamp, error, msg, show} with an HTTP error code on failure) and does the real work:
 * accounts and passwords, SMS codes per phone and type (the SMS gateway stand-in keeps the last code for
 * tests: lastSmsCode), tokens issued and checked (401 without one), refresh, student records, paging by
 * cursor (1-based page) and limit, keyword search.
 * Run on its own: mvn -q test-compile exec:java -Dexec.classpathScope=test
 *   -Dexec.mainClass=cn.elrotia.stub.StandInServer -Dstub.port=8080
 */
package cn.elrotia.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class StandInServer {
    /** Service prefixes of the app's base URLs (…/base/, …/auth/, …/career/, …/course/); routes ignore them. */
    private static final List<String> PREFIXES = Arrays.asList("base", "auth", "career", "course", "order", "evaluate");
    public static final long TOKEN_TTL_MS = 2 * 60 * 60 * 1000L;

    private final HttpServer http;
    final JSONObject seed;
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger nextUid = new AtomicInteger(10001);
    /** phone -> account {uid, loginName, password} */
    private final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    /** phone + "/" + type -> code */
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** token -> {uid, expires} */
    private final Map<String, JSONObject> tokens = new ConcurrentHashMap<>();
    /** refresh token -> uid */
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    /** uid -> the uid's current token (one device at a time) */
    private final Map<String, String> currentToken = new ConcurrentHashMap<>();
    /** uid -> student record */
    private final Map<String, JSONObject> students = new ConcurrentHashMap<>();
    /** every request line served, for tests */
    public final List<String> requests = java.util.Collections.synchronizedList(new ArrayList<String>());

    public StandInServer(int port, File seedFile) throws IOException {
        seed = JSON.parseObject(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8));
        for (Object o : seed.getJSONArray("accounts")) {
            JSONObject account = (JSONObject) o;
            String uid = addAccount(account.getString("loginName"), account.getString("password")).getString("uid");
            if (account.containsKey("student")) {
                students.put(uid, newStudent(uid));
                students.get(uid).putAll(account.getJSONObject("student"));
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
    }

    /** Starts a server on a free port, seeded from stubs/server/seed.json (or -Dstub.seed). */
    public static StandInServer start() throws IOException {
        StandInServer server = new StandInServer(0, seedFile());
        server.http.start();
        return server;
    }

    static File seedFile() {
        return new File(System.getProperty("stub.seed", "stubs/server/seed.json"));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 8080);
        StandInServer server = new StandInServer(port, seedFile());
        server.http.start();
        System.out.println("stand-in server on " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The SMS gateway stand-in: the last code sent to a phone for a type, or null. */
    public String lastSmsCode(String phone, int type) {
        return smsCodes.get(phone + "/" + type);
    }

    /** Makes every issued token expire now (refresh tokens stay valid). */
    public void expireTokens() {
        for (JSONObject t : tokens.values()) {
            t.put("expires", 0L);
        }
    }

    /** Revokes a uid's token as a login on another device would. */
    public void loginElsewhere(String uid) {
        issueTokens(uid);
    }

    /** The live seed list under a key (articles, topics, ...), for tests that need other data than the seed's. */
    public JSONArray seedList(String key) {
        return seed.getJSONArray(key);
    }

    public JSONObject student(String uid) {
        return students.get(uid);
    }

    public String uidOf(String phone) {
        JSONObject account = accounts.get(phone);
        return account == null ? null : account.getString("uid");
    }

    private JSONObject addAccount(String phone, String password) {
        JSONObject account = new JSONObject();
        account.put("uid", String.valueOf(nextUid.getAndIncrement()));
        account.put("loginName", phone);
        account.put("password", password);
        accounts.put(phone, account);
        return account;
    }

    // ---- HTTP plumbing ----

    static final class Failure extends RuntimeException {
        final int httpCode;
        final String error;

        Failure(int httpCode, String error, String msg) {
            super(msg);
            this.httpCode = httpCode;
            this.error = error;
        }
    }

    static final class Call {
        String method;
        String path;
        String[] parts;
        Map<String, List<String>> query = new HashMap<>();
        JSONObject body;
        String token;

        String q(String name) {
            List<String> values = query.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        int qInt(String name, int def) {
            String v = q(name);
            return v == null || v.isEmpty() ? def : Integer.parseInt(v);
        }

        String bodyString(String name) {
            return body == null ? null : body.getString(name);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Call call = new Call();
        call.method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        if (path.startsWith("/pages/")) {
            // the web pages the data-issue, agreement and banner URLs point at
            requests.add("GET " + path);
            String name = path.substring("/pages/".length()).replace(".html", "");
            send(exchange, 200, "text/html;charset=UTF-8", "<html><head><title>" + name + "</title></head><body><h1>"
                    + name + "</h1></body></html>");
            return;
        }
        List<String> parts = new ArrayList<>();
        for (String p : path.split("/")) {
            if (!p.isEmpty()) {
                parts.add(URLDecoder.decode(p, "UTF-8"));
            }
        }
        if (!parts.isEmpty() && PREFIXES.contains(parts.get(0))) {
            parts.remove(0);
        }
        call.parts = parts.toArray(new String[0]);
        call.path = String.join("/", parts);
        parseForm(exchange.getRequestURI().getRawQuery(), call.query);
        byte[] raw = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (raw.length > 0) {
            String text = new String(raw, StandardCharsets.UTF_8);
            if (contentType != null && contentType.contains("x-www-form-urlencoded")) {
                parseForm(text, call.query);
            } else if (text.trim().startsWith("{")) {
                call.body = JSON.parseObject(text);
            }
        }
        call.token = exchange.getRequestHeaders().getFirst("t");
        requests.add(call.method + " " + call.path);
        int status = 200;
        String response;
        try {
            Object result = route(call);
            if (result instanceof LibraryRoutes.Encrypted) {
                // the encrypted stack's answer goes bare, as ApiConverterFactory reads it
                send(exchange, 200, "text/plain;charset=UTF-8", ((LibraryRoutes.Encrypted) result).text);
                return;
            }
            JSONObject envelope = new JSONObject(new LinkedHashMap<String, Object>());
            envelope.put("status", 200);
            envelope.put("timestamp", System.currentTimeMillis());
            envelope.put("result", result);
            response = JSON.toJSONString(envelope);
        } catch (RuntimeException e) {
            // a Failure is the route's own error answer; anything else is a bad request, not shown to the user
            Failure f = e instanceof Failure ? (Failure) e : new Failure(400, "bad_request", String.valueOf(e));
            status = f.httpCode;
            JSONObject error = new JSONObject(new LinkedHashMap<String, Object>());
            error.put("status", f.httpCode);
            error.put("time", System.currentTimeMillis());
            error.put("timestamp", System.currentTimeMillis());
            error.put("error", f.error);
            error.put("msg", f.getMessage());
            error.put("show", f == e);
            response = JSON.toJSONString(error);
        }
        // seed URLs given as /pages/... point at this server
        send(exchange, status, "application/json;charset=UTF-8", response.replace("\"/pages/", "\"" + url() + "/pages/"));
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String raw, Map<String, List<String>> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (key.endsWith("[]")) {
                key = key.substring(0, key.length() - 2);
            }
            into.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    boolean is(Call call, String method, String pattern) {
        if (!call.method.equals(method)) {
            return false;
        }
        String[] p = pattern.split("/");
        if (p.length != call.parts.length) {
            return false;
        }
        for (int i = 0; i < p.length; i++) {
            if (!p[i].startsWith("{") && !p[i].equals(call.parts[i])) {
                return false;
            }
        }
        return true;
    }

    // ---- routes ----

    /** What a route module answers for a call it doesn't serve. */
    static final Object UNHANDLED = new Object();

    /** A group of routes kept in a file of its own. */
    interface Routes {
        Object route(Call c);
    }

    /** The library part's routes (their state is readable by tests). */
    public final LibraryRoutes library = new LibraryRoutes(this);
    private final List<Routes> modules = Arrays.<Routes>asList(library, new ContentRoutes(this));

    Object route(Call c) {
        for (Routes module : modules) {
            Object result = module.route(c);
            if (result != UNHANDLED) {
                return result;
            }
        }
        // start-up
        if (is(c, "GET", "sys/agreement/getNewAgreement")) {
            return seed.getJSONObject("agreement");
        }
        if (is(c, "GET", "v1/config/timestamp/{clientTime}")) {
            JSONObject r = new JSONObject();
            r.put("serverTime", System.currentTimeMillis());
            r.put("clientTime", Long.parseLong(c.parts[3]));
            // the library's TimeSyncResponse reads the same two times under these names
            r.put("serverTimestamp", r.get("serverTime"));
            r.put("clientTimestamp", r.get("clientTime"));
            return r;
        }
        if (is(c, "GET", "v1/data-issue/data-issues")) {
            return seed.getJSONArray("dataIssues");
        }
        // content
        if (is(c, "GET", "v1/articles") || is(c, "GET", "v1/topic/articles") || is(c, "GET", "v1/world/articles")) {
            List<Object> list = filter(seed.getJSONArray("articles"), c.q("title"), "title");
            if (c.q("topicId") != null) {
                list = filterBy(list, "topicId", c.q("topicId"));
            }
            return page(list, c.qInt("cursor", 1), c.qInt("limit", 20));
        }
        if (is(c, "GET", "v1/home/topic")) {
            return filterBy(seed.getJSONArray("topics"), "type", c.q("type"));
        }
        if (is(c, "GET", "v1/lable/{lableId}/company")) {
            List<Object> list = filterBy(seed.getJSONArray("companies"), "lableId", c.parts[2]);
            return page(list, c.qInt("cursor", 1), c.qInt("limit", 20));
        }
        if (is(c, "GET", "v1/mobile-banner")) {
            return filterBy(seed.getJSONArray("banners"), "mod", c.q("mod"));
        }
        if (is(c, "GET", "v1/config/entrance-year")) {
            return seed.getJSONArray("years");
        }
        if (is(c, "GET", "v1/school")) {
            return page(filter(seed.getJSONArray("schools"), c.q("key"), "name"), c.qInt("cursor", 1), c.qInt("limit", 20));
        }
        if (is(c, "GET", "v1/subject")) {
            List<Object> list = filter(seed.getJSONArray("subjects"), c.q("key"), "name");
            List<String> types = c.query.get("type");
            if (types != null) {
                List<Object> typed = new ArrayList<>();
                for (Object o : list) {
                    if (types.contains(String.valueOf(((JSONObject) o).get("type")))) {
                        typed.add(o);
                    }
                }
                list = typed;
            }
            return page(list, c.qInt("cursor", 1), c.qInt("limit", 20));
        }
        // account
        if (is(c, "GET", "v1/account/state")) {
            return accounts.containsKey(c.q("loginName")) ? "1" : "0";
        }
        if (is(c, "GET", "v2/basic/mobile-code")) {
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(c.q("mobile") + "/" + c.q("type"), code);
            return new JSONObject();
        }
        if (is(c, "GET", "v1/account/getWeChat")) {
            JSONObject r = new JSONObject();
            r.put("code", "0");
            return r;
        }
        if (is(c, "POST", "v1/account/message/token")) {
            String phone = c.bodyString("loginName");
            checkCode(phone, c.bodyString("code"), 2, 3);
            JSONObject account = accounts.get(phone);
            if (account == null) {
                account = addAccount(phone, null);
            }
            return issueTokens(account.getString("uid"));
        }
        if (is(c, "POST", "v1/account/token")) {
            JSONObject account = accounts.get(c.bodyString("loginName"));
            if (account == null) {
                throw new Failure(400, "error.phone_not_exist", "账号不存在");
            }
            if (account.getString("password") == null || !account.getString("password").equals(c.bodyString("password"))) {
                throw new Failure(400, "x0100004", "密码错误");
            }
            return issueTokens(account.getString("uid"));
        }
        if (is(c, "POST", "v1/account")) {
            String phone = c.bodyString("loginName");
            if (accounts.containsKey(phone)) {
                throw new Failure(400, "error.phone_exist", "手机号已注册");
            }
            checkCode(phone, c.bodyString("code"), 1, 3);
            return issueTokens(addAccount(phone, c.bodyString("password")).getString("uid"));
        }
        if (is(c, "PUT", "v1/account")) {
            String phone = c.bodyString("loginName");
            JSONObject account = accounts.get(phone);
            if (account == null) {
                throw new Failure(400, "error.phone_not_exist", "账号不存在");
            }
            checkCode(phone, c.bodyString("code"), 3);
            account.put("password", c.bodyString("password"));
            return issueTokens(account.getString("uid"));
        }
        if (is(c, "POST", "v1/account/refresh/token")) {
            String uid = refreshTokens.remove(String.valueOf(c.bodyString("refreshToken")));
            if (uid == null) {
                throw new Failure(401, "x0100016", "refresh token expired");
            }
            return issueTokens(uid);
        }
        if (is(c, "POST", "v1/account/wechat/token") || is(c, "POST", "v1/account/wechat")) {
            throw new Failure(400, "x30010", "微信登录不可用");
        }
        // everything below needs a valid token
        String uid = authorize(c);
        if (is(c, "POST", "v1/account/verificationlogin")) {
            return new JSONObject();
        }
        if (is(c, "DELETE", "v1/account/token")) {
            tokens.remove(c.token);
            currentToken.remove(uid);
            return new JSONObject();
        }
        if (is(c, "PUT", "v1/account/password")) {
            JSONObject account = accounts.get(c.bodyString("loginName"));
            if (account == null || !uid.equals(account.getString("uid"))) {
                throw new Failure(400, "error.phone_not_exist", "账号不存在");
            }
            String old = account.getString("password");
            if (old != null && !old.equals(c.bodyString("oldPassword"))) {
                throw new Failure(400, "x20002", "原密码错误");
            }
            account.put("password", c.bodyString("newPassword"));
            return issueTokens(uid);
        }
        if (is(c, "GET", "v1/student/{uid}")) {
            JSONObject student = students.get(c.parts[2]);
            if (student == null) {
                throw new Failure(400, "x40000", "学生信息不存在");
            }
            return student;
        }
        if (is(c, "POST", "v1/student/{uid}")) {
            return students.computeIfAbsent(c.parts[2], this::newStudent);
        }
        if (is(c, "PUT", "v1/student/{uid}")) {
            JSONObject student = students.computeIfAbsent(c.parts[2], this::newStudent);
            if (c.body != null) {
                student.putAll(c.body);
            }
            student.put("updateTime", System.currentTimeMillis());
            return new JSONObject();
        }
        if (is(c, "POST", "v1/student/new/user/info")) {
            JSONObject student = students.computeIfAbsent(c.bodyString("uid"), this::newStudent);
            student.put("avatar", c.bodyString("avatar"));
            return new JSONObject();
        }
        throw new Failure(404, "not_found", "no route " + c.method + " " + c.path);
    }

    private JSONObject newStudent(String uid) {
        JSONObject student = new JSONObject();
        student.put("uid", uid);
        for (JSONObject account : accounts.values()) {
            if (uid.equals(account.getString("uid"))) {
                student.put("loginName", account.getString("loginName"));
            }
        }
        return student;
    }

    private void checkCode(String phone, String code, int... types) {
        for (int type : types) {
            String sent = smsCodes.get(phone + "/" + type);
            if (sent != null && sent.equals(code)) {
                smsCodes.remove(phone + "/" + type);
                return;
            }
        }
        throw new Failure(400, "x0100001", "验证码错误");
    }

    private JSONObject issueTokens(String uid) {
        String old = currentToken.get(uid);
        if (old != null) {
            // a second login replaces the first device's session: its token now answers x9002
            JSONObject t = tokens.get(old);
            if (t != null) {
                t.put("replaced", true);
            }
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        JSONObject t = new JSONObject();
        t.put("uid", uid);
        t.put("expires", System.currentTimeMillis() + TOKEN_TTL_MS);
        tokens.put(token, t);
        currentToken.put(uid, token);
        String refresh = UUID.randomUUID().toString().replace("-", "");
        refreshTokens.put(refresh, uid);
        JSONObject r = new JSONObject();
        r.put("token", token);
        r.put("refreshToken", refresh);
        r.put("uid", uid);
        r.put("changePwdFlag", "0");
        r.put("avatar", "");
        return r;
    }

    String authorize(Call c) {
        JSONObject t = c.token == null ? null : tokens.get(c.token);
        if (t == null) {
            throw new Failure(401, "x0100016", "未登录");
        }
        if (t.getBooleanValue("replaced")) {
            throw new Failure(401, "x9002", "账号已在其他设备登录");
        }
        if (t.getLongValue("expires") < System.currentTimeMillis()) {
            throw new Failure(401, "x0100016", "登录已过期");
        }
        return t.getString("uid");
    }

    static List<Object> filter(JSONArray items, String keyword, String field) {
        List<Object> out = new ArrayList<>();
        for (Object o : items) {
            String value = ((JSONObject) o).getString(field);
            if (keyword == null || keyword.isEmpty() || (value != null && value.contains(keyword))) {
                out.add(o);
            }
        }
        return out;
    }

    static List<Object> filterBy(List<Object> items, String field, String value) {
        List<Object> out = new ArrayList<>();
        for (Object o : items) {
            if (value == null || value.equals(String.valueOf(((JSONObject) o).get(field)))) {
                out.add(o);
            }
        }
        return out;
    }

    static JSONObject page(List<Object> items, int cursor, int limit) {
        int current = Math.max(cursor, 1);
        int from = Math.min((current - 1) * limit, items.size());
        int to = Math.min(from + limit, items.size());
        JSONObject page = new JSONObject(new LinkedHashMap<String, Object>());
        page.put("current", current);
        page.put("size", limit);
        page.put("limit", limit);
        page.put("offset", from);
        page.put("total", items.size());
        page.put("pages", (items.size() + limit - 1) / limit);
        page.put("records", new ArrayList<>(items.subList(from, to)));
        return page;
    }
}
