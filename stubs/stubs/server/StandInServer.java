// Local stand-in for the app's backend and the other hosts it names (CRM, detection service,
// records graph, portal, splash images, version, menus): one small in-memory HTTP server (JDK
// com.sun.net.httpserver). Every answer is computed from what was sent and stored (users, the SMS
// codes it issued, members, uploaded files and their batch ids, records), in the envelope
// {code, message, msg, data} with "0" for success; "1002" for a WeChat user with no phone bound,
// "401" for a jwt it did not issue. Routes answer at /mobile/... and at /<prefix>/mobile/....
// Start: StandInServer.start() (tests; also sets ServerAddress.PROPERTY), or main [port].
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class StandInServer {

    private static StandInServer running;

    /** calls that need no session: a jwt the server did not issue is not refused here */
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList(
            "/mobile/user/login", "/mobile/user/smslogin", "/mobile/user/checkSendSmsCode",
            "/mobile/user/sendSmsCode", "/mobile/user/register", "/mobile/user/changePassword",
            "/mobile/user/weChatLogin", "/mobile/user/bindPhone", "/mobile/user/getStartUpImage",
            "/mobile/version/find", "/mobile/detection/findDetectionMenu"));

    private final HttpServer http;
    private final String url;
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis());

    private final Map<String, JSONObject> users = new LinkedHashMap<>();      // userId -> user
    private final Map<String, String> smsCodes = new LinkedHashMap<>();       // phone -> code
    private final Map<String, String> sessions = new LinkedHashMap<>();       // jwt -> userId
    private final Map<String, JSONObject> members = new LinkedHashMap<>();    // familyId -> member
    private final Map<String, JSONObject> records = new LinkedHashMap<>();    // batchid -> record
    private final Map<String, byte[]> files = new LinkedHashMap<>();          // /res/file/.. -> bytes
    private final Map<String, JSONObject> customers = new LinkedHashMap<>();  // CRM id -> customer
    private final JSONArray userMenus = new JSONArray();                      // the Me page's menu
    private final Map<String, Integer> clinics = new LinkedHashMap<>();       // clinic name -> groupId
    private volatile JSONObject published;                                     // the build /mobile/version/find offers

    public StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        url = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Starts the stand-in once on a free port and points ServerAddress at it; returns its URL. */
    public static synchronized String start() throws IOException {
        if (running == null) {
            running = new StandInServer(0);
        }
        System.setProperty(ServerAddress.PROPERTY, running.url);
        return running.url;
    }

    /** forgets everything it stored (users, codes, sessions, members, records, files, customers, menus, builds) */
    public synchronized void clear() {
        users.clear();
        smsCodes.clear();
        sessions.clear();
        members.clear();
        records.clear();
        files.clear();
        customers.clear();
        userMenus.clear();
        clinics.clear();
        published = null;
    }

    public static synchronized StandInServer get() {
        return running;
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.url);
    }

    public String url() {
        return url;
    }

    /** the code last sent to a phone (the stand-in has no SMS; it also prints the code) */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** publishes a build: /mobile/version/find offers it from now on */
    public synchronized void publishVersion(String versionName, int versionCode, String versionUrl, String versionDesc) {
        JSONObject data = new JSONObject(true);
        data.put("versionName", versionName);
        data.put("versionCode", String.valueOf(versionCode));
        data.put("versionUrl", versionUrl);
        data.put("httpUrl", "");
        data.put("versionDesc", versionDesc);
        published = data;
    }

    /** the records the CRM endpoints received, oldest first */
    public synchronized java.util.List<JSONObject> customers() {
        return new java.util.ArrayList<>(customers.values());
    }

    /** adds an entry to the Me page's menu (/mall/wx/auth/getUserMenu) */
    public synchronized void publishMenu(String title, String url) {
        JSONObject menu = new JSONObject(true);
        menu.put("title", title);
        menu.put("url", url);
        userMenus.add(menu);
    }

    /** makes the user of that phone a doctor of the named clinic: the user info answers isDoctor and the clinic as group */
    public synchronized void makeDoctor(String phone, String clinic) {
        JSONObject user = userByPhone(phone);
        JSONObject group = new JSONObject(true);
        // FamilyGroup's ids are ints: the clinic's number, the doctor's place among the users
        group.put("groupId", clinics.computeIfAbsent(clinic, name -> clinics.size() + 1));
        group.put("groupName", clinic);
        group.put("doctorId", new ArrayList<>(users.keySet()).indexOf(user.getString("userId")) + 1);
        group.put("doctorName", user.getString("name").split("###")[0]);
        user.put("isDoctor", true);
        user.put("group", group);
    }

    public void stop() {
        http.stop(0);
    }

    // ---------------------------------------------------------------------------------------------

    private static class Call {
        String method;
        String route;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, List<byte[]>> parts = new LinkedHashMap<>();
        final Map<String, String> fileNames = new LinkedHashMap<>();
        String jwt;
        String userIdHeader;

        String p(String name) {
            return params.get(name);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] body;
        String type;
        try {
            Call call = read(ex);
            Object answer;
            synchronized (this) {
                answer = route(call);
            }
            if (answer instanceof byte[]) {
                body = (byte[]) answer;
                type = call.route.endsWith(".png") ? "image/png" : "application/octet-stream";
            } else if (answer instanceof String) {
                body = ((String) answer).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=UTF-8";
            } else {
                body = JSON.toJSONBytes(answer);
                type = "application/json; charset=UTF-8";
            }
        } catch (RuntimeException e) {
            body = JSON.toJSONBytes(fail("500", "服务器错误: " + e));
            type = "application/json; charset=UTF-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Call read(HttpExchange ex) throws IOException {
        Call call = new Call();
        call.method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        // "/<prefix>/mobile/..." and "/mobile/..." are the same route
        for (String root : new String[]{"/mobile/", "/mall/", "/index/api/", "/res/file/", "/app/clinic/"}) {
            int at = path.indexOf(root);
            if (at >= 0) {
                path = path.substring(at);
                break;
            }
        }
        call.route = path;
        call.jwt = ex.getRequestHeaders().getFirst("jwt");
        call.userIdHeader = ex.getRequestHeaders().getFirst("userid");
        parseForm(ex.getRequestURI().getRawQuery(), call.params);
        byte[] body = readAll(ex.getRequestBody());
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (contentType == null || body.length == 0) {
            return call;
        }
        if (contentType.startsWith("application/json")) {
            Object json = JSON.parse(new String(body, StandardCharsets.UTF_8));
            if (json instanceof JSONObject) {
                for (Map.Entry<String, Object> e : ((JSONObject) json).entrySet()) {
                    call.params.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
                }
            }
        } else if (contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), call.params);
        } else if (contentType.startsWith("multipart/")) {
            parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), call);
        }
        return call;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Call call) {
        // ISO-8859-1 keeps one char per byte, so offsets in the text are offsets in the body
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int at = text.indexOf(delimiter);
        while (at >= 0) {
            int headStart = at + delimiter.length() + 2;
            int headEnd = text.indexOf("\r\n\r\n", headStart);
            int next = text.indexOf("\r\n" + delimiter, headStart);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = text.substring(headStart, headEnd);
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next);
            if (fileName != null) {
                call.parts.computeIfAbsent(name, k -> new ArrayList<>()).add(content);
                call.fileNames.put(name, fileName);
            } else if (name != null) {
                call.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next + 2;
        }
    }

    private static String attribute(String head, String name) {
        int at = head.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = head.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int start = at + name.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    // ---------------------------------------------------------------------------------------------

    private static JSONObject ok(Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", "0");
        o.put("message", "ok");
        o.put("msg", "ok");
        o.put("data", data);
        return o;
    }

    private static JSONObject fail(String code, String message) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("message", message);
        o.put("msg", message);
        o.put("data", new JSONObject());
        return o;
    }

    private String id() {
        return String.valueOf(ids.incrementAndGet());
    }

    private Object route(Call c) {
        String r = c.route;
        if (c.jwt != null && !c.jwt.isEmpty() && !sessions.containsKey(c.jwt) && !OPEN.contains(r)) {
            return fail("401", "登录已失效，请重新登录");
        }
        switch (r) {
            case "/mobile/user/checkSendSmsCode":
            case "/mobile/user/sendSmsCode": {
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(c.p("phone"), code);
                System.out.println("stand-in server: SMS code for " + c.p("phone") + " is " + code);
                JSONObject data = new JSONObject();
                data.put("phone", c.p("phone"));
                return ok(data);
            }
            case "/mobile/user/register": {
                if (!codeValid(c.p("phone"), c.p("smsCode"))) {
                    return fail("1003", "验证码错误");
                }
                if (userByPhone(c.p("phone")) != null) {
                    return fail("1004", "该手机号已注册");
                }
                JSONObject user = newUser(c.p("phone"));
                user.put("password", c.p("password"));
                if (c.p("nickName") != null) {
                    user.put("name", c.p("nickName"));
                }
                return ok(userInfo(user));
            }
            case "/mobile/user/changePassword": {
                JSONObject user = userByPhone(c.p("phone"));
                if (user == null || !codeValid(c.p("phone"), c.p("smsCode"))) {
                    return fail("1003", "验证码错误");
                }
                user.put("password", c.p("password"));
                return ok(new JSONObject());
            }
            case "/mobile/user/login": {
                JSONObject user = userByPhone(c.p("phone"));
                if (user == null || user.getString("password") == null
                        || !user.getString("password").equals(c.p("password"))) {
                    return fail("1001", "账号或密码错误");
                }
                return ok(userInfo(user));
            }
            case "/mobile/user/smslogin": {
                if (!codeValid(c.p("phone"), c.p("smsCode"))) {
                    return fail("1003", "验证码错误");
                }
                JSONObject user = userByPhone(c.p("phone"));
                return ok(userInfo(user != null ? user : newUser(c.p("phone"))));
            }
            case "/mobile/user/weChatLogin": {
                JSONObject user = userByUnion(c.p("unionid"));
                if (user == null && c.p("phone") != null && !c.p("phone").isEmpty()) {
                    if (!codeValid(c.p("phone"), c.p("smsCode"))) {
                        return fail("1003", "验证码错误");
                    }
                    user = bindUnion(c.p("phone"), c.p("unionid"));
                }
                return user == null ? fail("1002", "该微信未绑定手机号") : ok(userInfo(user));
            }
            case "/mobile/user/bindPhone": {
                if (!codeValid(c.p("phone"), c.p("smsCode"))) {
                    return fail("1003", "验证码错误");
                }
                return ok(userInfo(bindUnion(c.p("phone"), c.p("unionid"))));
            }
            case "/mobile/user/getUser": {
                JSONObject user = users.get(c.p("userId"));
                return user == null ? fail("1005", "用户不存在") : ok(userInfo(user));
            }
            case "/mobile/user/updateUser": {
                JSONObject user = users.get(c.p("id"));
                if (user == null) {
                    return fail("1005", "用户不存在");
                }
                // the user and their own member are one person
                JSONObject self = self(user);
                for (String[] key : PERSON) {
                    if (c.p(key[0]) != null) {
                        user.put(key[0], "birthday".equals(key[0]) ? millis(c.p(key[0])) : c.p(key[0]));
                        self.put(key[1], user.get(key[0]));
                    }
                }
                if (c.p("birthday") != null) {
                    self.put("age", ageOf(self.getString("birth")));
                }
                if ("0".equals(c.p("status"))) {
                    // status 0: the account is closed, its sessions end
                    user.put("status", 0);
                    sessions.values().removeIf(user.getString("userId")::equals);
                }
                return ok(new JSONObject());
            }
            case "/mobile/user/createAvatar": {
                List<byte[]> file = c.parts.get("file");
                if (file == null) {
                    return fail("1006", "未上传文件");
                }
                JSONObject data = new JSONObject();
                data.put("avatar", url + store(file.get(0), c.fileNames.get("file")));
                return ok(data);
            }
            case "/mobile/userDetectionType/save": {
                JSONObject user = users.get(c.userIdHeader);
                if (user == null) {
                    return fail("1005", "用户不存在");
                }
                user.getJSONObject("detectionTypes").put(first(c, "detectionCode", "type"), first(c, "detectionType", "value"));
                return ok(new JSONObject());
            }
            case "/mobile/user/logOff": {
                JSONObject user = userByPhone(c.p("phone"));
                if (user == null) {
                    return fail("1005", "用户不存在");
                }
                users.remove(user.getString("userId"));
                members.values().removeIf(m -> user.getString("userId").equals(m.getString("userId")));
                sessions.values().removeIf(user.getString("userId")::equals);
                return ok(new JSONObject());
            }
            case "/mobile/user/updataJPushRegistrationId": {
                JSONObject user = users.get(c.userIdHeader);
                if (user != null) {
                    user.put("registrationId", c.p("registrationId"));
                }
                return ok(new JSONObject());
            }
            case "/mobile/user/getStartUpImage": {
                // one start-up image, served by this server
                if (!files.containsKey("/res/file/splash.png")) {
                    files.put("/res/file/splash.png", Png.solid(0x3F, 0x9F, 0xE8));
                }
                JSONObject image = new JSONObject();
                image.put("image", url + "/res/file/splash.png");
                image.put("url", "");
                JSONArray list = new JSONArray();
                list.add(image);
                return ok(list);
            }
            case "/mobile/family/familyManager":
            case "/mobile/family/list": {
                JSONArray list = new JSONArray();
                String term = c.p("patient");
                for (JSONObject m : members.values()) {
                    if (m.getString("userId").equals(c.p("userId")) && (term == null || term.isEmpty()
                            || m.getString("nickName").contains(term.split("###")[0]))) {
                        list.add(m);
                    }
                }
                return ok(list);
            }
            case "/mobile/family/save": {
                String owner = c.p("owerId") != null ? c.p("owerId") : c.userIdHeader;
                if (!users.containsKey(owner)) {
                    return fail("1005", "用户不存在");
                }
                JSONObject m = c.p("id") != null ? members.get(c.p("id")) : null;
                if (m == null) {
                    m = new JSONObject(true);
                    m.put("id", id());
                    m.put("userId", owner);
                    m.put("realtion", "1");
                    m.put("isRelevance", "0");
                    members.put(m.getString("id"), m);
                }
                for (String key : new String[]{"nickName", "phone", "gender", "birth", "avatar", "realtion",
                        "relationName", "groupId", "height", "weight"}) {
                    if (c.p(key) != null) {
                        m.put(key, "birth".equals(key) ? millis(c.p(key)) : c.p(key));
                    }
                }
                if (c.p("birth") != null) {
                    m.put("age", ageOf(m.getString("birth")));
                }
                // the user's own member is the user: what was sent goes to the user too (the name keeps the user's "###" part)
                JSONObject user = users.get(m.getString("userId"));
                if (user != null && self(user) == m) {
                    String name = user.getString("name");
                    String saasId = name.contains("###") ? name.substring(name.indexOf("###")) : "";
                    for (String[] key : PERSON) {
                        if (c.p(key[1]) != null) {
                            user.put(key[0], "name".equals(key[0]) ? m.getString("nickName").split("###")[0] + saasId : m.get(key[1]));
                        }
                    }
                }
                return ok(m);
            }
            case "/mobile/family/delete": {
                JSONObject m = members.get(c.p("familyId"));
                if (m == null) {
                    return fail("1007", "成员不存在");
                }
                if ("0".equals(m.getString("realtion"))) {
                    return fail("1008", "不能删除本人");
                }
                members.remove(c.p("familyId"));
                return ok(new JSONObject());
            }
            case "/mobile/family/findOwerByPhone": {
                JSONObject user = userByPhone(c.p("phone"));
                return user == null ? fail("1005", "未找到该用户") : ok(self(user));
            }
            case "/mobile/clinic/getClinicGroup": {
                JSONArray list = new JSONArray();
                JSONObject user = users.get(c.p("userId"));
                if (user != null && user.getJSONObject("group") != null) {
                    list.add(user.getJSONObject("group"));
                }
                return ok(list);
            }
            case "/mobile/detection/findDetectionMenu":
                return ok(menu());
            case "/mobile/config/hsvThreshold":
                return ok(new JSONArray());
            case "/mobile/detection/saveDetection":
            case "/mobile/detection/detectionWithPhoto":
            case "/mobile/detection/appFormForA":
            case "/mobile/detection/detectionByCard":
            case "/mobile/detection/detectionByHp":
                return upload(c);
            case "/mobile/detection/findRgbImage": {
                JSONObject rec = records.get(c.p("batchid"));
                if (rec == null) {
                    return fail("1009", "未找到检测记录");
                }
                JSONObject data = new JSONObject(true);
                data.put("batchid", rec.get("batchid"));
                data.put("createtime", rec.get("createtime"));
                data.put("detection_code", String.valueOf(rec.get("detection_code")));
                data.put("payStatus", false);
                data.put("url", "");
                data.put("normal", 0);
                data.put("abnormal", 0);
                data.put("detection", new JSONArray());
                return ok(data);
            }
            case "/mobile/detection/findRgbImageListMenu":
                return ok(recordPage(c));
            case "/mobile/detection/count": {
                JSONObject result = counts(c.p("familyId"), null);
                JSONObject data = new JSONObject(true);
                for (String key : result.keySet()) {
                    data.put(key, String.valueOf(result.get(key)));
                }
                return ok(data);
            }
            case "/mobile/detection/queryQRCode": {
                JSONObject data = new JSONObject();
                data.put("url", url + "/mobile/detection/downimage");
                return ok(data);
            }
            case "/mobile/version/find": {
                if (published != null) {
                    return ok(published);
                }
                // until a build is published, the version offered is the one the app sends
                JSONObject data = new JSONObject(true);
                String version = c.p("version") != null ? c.p("version") : "1.6.4";
                data.put("versionName", version);
                data.put("versionCode", version.replace(".", "").replaceFirst("^1", ""));
                data.put("versionUrl", "");
                data.put("httpUrl", "");
                data.put("versionDesc", "");
                return ok(data);
            }
            case "/mall/wx/auth/getUserMenu": {
                JSONObject data = new JSONObject();
                data.put("result", userMenus);
                return ok(data);
            }
            case "/index/api/addCustomer":
            case "/index/api/createCustomerRecord": {
                JSONObject customer = new JSONObject(c.params.size(), true);
                customer.putAll(c.params);
                String id = id();
                customers.put(id, customer);
                JSONObject data = new JSONObject();
                data.put("id", Long.parseLong(id) % 100000);
                JSONObject answer = new JSONObject(true);
                answer.put("code", 1);
                answer.put("msg", "ok");
                answer.put("data", data);
                return answer;
            }
            default:
                if (r.startsWith("/res/file/") && files.containsKey(r)) {
                    return files.get(r);
                }
                if ("GET".equals(c.method) && !r.startsWith("/res/")) {
                    return page(c);
                }
                return fail("404", "接口不存在: " + r);
        }
    }

    private boolean codeValid(String phone, String code) {
        return phone != null && code != null && code.equals(smsCodes.get(phone));
    }

    private JSONObject userByPhone(String phone) {
        for (JSONObject u : users.values()) {
            if (u.getString("phone").equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private JSONObject userByUnion(String unionid) {
        for (JSONObject u : users.values()) {
            if (unionid != null && unionid.equals(u.getString("unionid"))) {
                return u;
            }
        }
        return null;
    }

    private JSONObject bindUnion(String phone, String unionid) {
        JSONObject user = userByPhone(phone);
        if (user == null) {
            user = newUser(phone);
        }
        user.put("unionid", unionid);
        return user;
    }

    /** age in years of a birth given as a date text (yyyy-MM-dd) or as epoch milliseconds; "" if neither */
    private static String ageOf(String birth) {
        java.util.Calendar born = java.util.Calendar.getInstance();
        try {
            java.util.regex.Matcher date = java.util.regex.Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})").matcher(birth);
            if (date.lookingAt()) {
                born.set(Integer.parseInt(date.group(1)), Integer.parseInt(date.group(2)) - 1, Integer.parseInt(date.group(3)));
            } else {
                born.setTimeInMillis(Long.parseLong(birth));
            }
        } catch (RuntimeException e) {
            return "";
        }
        java.util.Calendar now = java.util.Calendar.getInstance();
        int age = now.get(java.util.Calendar.YEAR) - born.get(java.util.Calendar.YEAR);
        if (now.get(java.util.Calendar.DAY_OF_YEAR) < born.get(java.util.Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return String.valueOf(Math.max(age, 0));
    }

    /** the same person's fields: {on the user, on their own member (relation 0)} */
    private static final String[][] PERSON = {{"name", "nickName"}, {"gender", "gender"}, {"birthday", "birth"}, {"avatar", "avatar"}};

    /** the app sends a birth as the picked date (yyyy-MM-dd) and reads it back in milliseconds */
    private static String millis(String date) {
        return date.matches("\\d{4}-\\d{2}-\\d{2}") ? String.valueOf(java.sql.Date.valueOf(date).getTime()) : date;
    }

    private JSONObject newUser(String phone) {
        JSONObject user = new JSONObject(true);
        user.put("userId", id());
        user.put("phone", phone);
        user.put("name", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        user.put("gender", "");
        user.put("avatar", "");
        user.put("birthday", "");
        user.put("commonId", user.getString("userId"));
        user.put("detectionTypes", new JSONObject());
        users.put(user.getString("userId"), user);
        JSONObject self = new JSONObject(true);
        self.put("id", id());
        self.put("userId", user.getString("userId"));
        self.put("nickName", user.getString("name"));
        self.put("phone", phone);
        self.put("realtion", "0");
        self.put("relationName", "本人");
        self.put("isRelevance", "1");
        self.put("gender", "");
        self.put("birth", "");
        self.put("age", "");
        self.put("avatar", "");
        members.put(self.getString("id"), self);
        return user;
    }

    private JSONObject self(JSONObject user) {
        for (JSONObject m : members.values()) {
            if (m.getString("userId").equals(user.getString("userId")) && "0".equals(m.getString("realtion"))) {
                return m;
            }
        }
        return new JSONObject();
    }

    /** the UserInfo of a user, with a new session */
    private JSONObject userInfo(JSONObject user) {
        String jwt = UUID.randomUUID().toString();
        sessions.put(jwt, user.getString("userId"));
        JSONObject self = self(user);
        JSONObject info = new JSONObject(true);
        info.put("userId", user.getString("userId"));
        info.put("phone", user.getString("phone"));
        info.put("jwt", jwt);
        info.put("bindWeChat", user.getString("unionid") != null);
        JSONObject u = new JSONObject(true);
        for (String key : new String[]{"name", "phone", "gender", "avatar", "birthday", "commonId"}) {
            u.put(key, user.get(key));
        }
        info.put("user", u);
        info.put("family", self);
        info.put("isDoctor", user.getBooleanValue("isDoctor"));
        info.put("group", user.get("group"));
        JSONArray types = new JSONArray();
        for (Map.Entry<String, Object> e : user.getJSONObject("detectionTypes").entrySet()) {
            JSONObject t = new JSONObject();
            t.put("detectionCode", Integer.parseInt(e.getKey()));
            t.put("detectionType", e.getValue());
            types.add(t);
        }
        info.put("userDetectionTypeList", types);
        JSONObject count = counts(self.getString("id"), null);
        info.put("total", String.valueOf(count.get("total")));
        info.put("normal", String.valueOf(count.get("normal")));
        info.put("abnormal", String.valueOf(count.get("abnormal")));
        return info;
    }

    private static JSONArray menu() {
        JSONArray list = new JSONArray();
        String[][] items = {{"0", "尿液检测", "尿液14项"}, {"1", "BV检测", "细菌性阴道病"}};
        for (String[] item : items) {
            JSONObject m = new JSONObject(true);
            m.put("detection_id", Integer.parseInt(item[0]) + 1);
            m.put("detection_code", Integer.parseInt(item[0]));
            m.put("detection_type", Integer.parseInt(item[0]));
            m.put("detection_function", 0);
            m.put("detection_time", 60);
            m.put("interval_time", "0");
            m.put("title", item[1]);
            m.put("remark", item[2]);
            m.put("image_url", "");
            m.put("full_path", "");
            m.put("isdelete", false);
            m.put("create_time", 0L);
            list.add(m);
        }
        return list;
    }

    private String store(byte[] content, String name) {
        String path = "/res/file/" + id() + "_" + (name == null ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_"));
        files.put(path, content);
        return path;
    }

    /** every detection upload: stores the images and makes a record under a new batch id */
    private JSONObject upload(Call c) {
        String familyId = first(c, "familyid", "familyId");
        String code = first(c, "detection_code", "detectionCode", "striptype");
        List<String> stored = new ArrayList<>();
        for (Map.Entry<String, List<byte[]>> part : c.parts.entrySet()) {
            for (byte[] content : part.getValue()) {
                stored.add(store(content, c.fileNames.get(part.getKey())));
            }
        }
        if (stored.isEmpty()) {
            return fail("1010", "未上传图片");
        }
        String batchid = id();
        JSONObject rec = new JSONObject(true);
        rec.put("batchid", batchid);
        rec.put("familyid", familyId);
        rec.put("detection_code", code == null || code.isEmpty() ? 0 : Integer.parseInt(code));
        rec.put("createtime", System.currentTimeMillis());
        rec.put("isnormal", 0);
        rec.put("title", code != null && !"0".equals(code) ? "BV检测" : "尿液检测");
        rec.put("content", "");
        rec.put("files", stored);
        records.put(batchid, rec);
        String detail = "mobile/detection/detail?id=" + batchid;
        JSONObject data = new JSONObject(true);
        data.put("batchid", batchid);
        data.put("code", 200);
        data.put("errMsg", "");
        data.put("resultMsg", "");
        data.put("url", detail);
        data.put("success", true);
        data.put("customServeice", url + "/mobile/pushClient/pushMsgListt?batchid=" + batchid);
        return ok(data);
    }

    private static String first(Call c, String... names) {
        for (String n : names) {
            if (c.p(n) != null) {
                return c.p(n);
            }
        }
        return null;
    }

    private JSONObject counts(String familyId, String code) {
        int total = 0, normal = 0, abnormal = 0;
        for (JSONObject rec : records.values()) {
            if (String.valueOf(familyId).equals(rec.getString("familyid"))
                    && (code == null || code.equals(rec.getString("detection_code")))) {
                total++;
                normal += rec.getIntValue("isnormal") == 1 ? 1 : 0;
                abnormal += rec.getIntValue("isnormal") == 2 ? 1 : 0;
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("total", total);
        o.put("normal", normal);
        o.put("abnormal", abnormal);
        return o;
    }

    private JSONObject recordPage(Call c) {
        String code = c.p("detection_code");
        int size = c.p("page_size") == null ? 10 : Integer.parseInt(c.p("page_size"));
        int num = c.p("page_num") == null ? 1 : Integer.parseInt(c.p("page_num"));
        List<JSONObject> matching = new ArrayList<>();
        for (JSONObject rec : records.values()) {
            if (String.valueOf(c.p("familyid")).equals(rec.getString("familyid"))
                    && (code == null || code.equals(rec.getString("detection_code")))) {
                JSONObject item = new JSONObject(rec);
                item.remove("files");
                matching.add(0, item);
            }
        }
        JSONArray list = new JSONArray();
        for (int i = (num - 1) * size; i >= 0 && i < matching.size() && i < num * size; i++) {
            list.add(matching.get(i));
        }
        JSONObject data = new JSONObject(true);
        data.put("list", list);
        data.put("result", counts(c.p("familyid"), code));
        data.put("total", matching.size());
        return data;
    }

    /** the H5 pages the app opens (detail, records graph, agreements, clinic list...) */
    private String page(Call c) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(c.route).append("</title></head><body><h3>").append(c.route).append("</h3>");
        JSONObject rec = c.p("id") != null ? records.get(c.p("id")) : null;
        if (rec != null) {
            html.append("<p>检测编号 ").append(rec.getString("batchid")).append("：").append(rec.getString("title")).append("</p>");
        }
        String family = c.p("familyid");
        if (family != null) {
            html.append("<p>检测次数 ").append(counts(family, null).get("total")).append("</p>");
        }
        return html.append("</body></html>").toString();
    }

    /** a small solid PNG for the start-up image */
    private static final class Png {
        static byte[] solid(int r, int g, int b) {
            try {
                java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < 4; x++) {
                    for (int y = 0; y < 4; y++) {
                        image.setRGB(x, y, (r << 16) | (g << 8) | b);
                    }
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                javax.imageio.ImageIO.write(image, "png", out);
                return out.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
