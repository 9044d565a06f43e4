// Stand-in for the app's backend server (BuildConfig.URL_SERVER): serves the app's HTTP API with in-memory state.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every reply is HTTP 200 with the envelope {code, message, count, data}; code 200 is success.
 * The caller is known by the "token" header, or else by a "token" form field.
 */
public class Backend implements HttpHandler {
    /** The JSON part of a user is the app's UserInfo; the transient fields stay on the server. */
    static class User {
        String id, userNick, tel, avatar = "", sex = "", type, inviteCode, idCard = "";
        transient String password, smkh;
        transient List<Group> groups = new ArrayList<>();
    }

    static class Group {
        String id, name;
        List<Member> child = new ArrayList<>();
    }

    static class Member {
        String id, userId, memberCard, name, sex, age, avatar = "";
    }

    /** A resident in data.json, found by addCareMember. */
    static class Resident {
        String name, sex, age, idCard, smkh;
    }

    static class Chat {
        String id, senderId, receiverId, hxDoctor, hxUser, hxPassword, overTime;
        transient boolean accepted, over;
    }

    static class Reply {
        int code = 200;
        String message = "成功";
        int count;
        Object data;
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Random random = new Random();
    private final JsonObject data;
    private final HttpServer server;
    private int nextId = 1;
    private JsonObject release;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> inbox = new HashMap<>();
    private final Map<String, String> pendingCodes = new HashMap<>();
    private final Map<String, List<String[]>> pushes = new HashMap<>();
    private final Map<String, Chat> chats = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String> uploadTypes = new HashMap<>();
    private final List<String> advice = new ArrayList<>();

    private Backend(int port) throws IOException {
        InputStream in = Backend.class.getResourceAsStream("/backend/data.json");
        data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        in.close();
        release = data.getAsJsonObject("update");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Binds 127.0.0.1; port 0 picks any free port. */
    public static Backend start(int port) {
        try {
            return new Backend(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        System.out.println(backend.url());
    }

    /** The last SMS code sent to that phone. */
    public synchronized String sms(String phone) {
        return inbox.get(phone);
    }

    /** Returns and clears the push messages sent to that user's alias, each {title, message}. */
    public synchronized List<String[]> takePushes(String userId) {
        List<String[]> list = pushes.remove(userId);
        return list == null ? new ArrayList<String[]>() : list;
    }

    /** A newer app release; appUpdateInfo returns it from now on. */
    public synchronized void publishUpdate(int apiVer, String content, String type, String url) {
        JsonObject r = new JsonObject();
        String now = time(0);
        r.addProperty("id", newId());
        r.addProperty("createTime", now);
        r.addProperty("updateTime", now);
        r.addProperty("apiVer", apiVer);
        r.addProperty("content", content);
        r.addProperty("type", type);
        r.addProperty("url", url);
        release = r;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/uploads/")) {
                byte[] bytes;
                String type;
                synchronized (this) {
                    bytes = uploads.get(path.substring(9));
                    type = uploadTypes.get(path.substring(9));
                }
                if (bytes == null)
                    send(ex, 404, "text/plain", new byte[0]);
                else
                    send(ex, 200, type, bytes);
                return;
            }
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded"))
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            String token = ex.getRequestHeaders().getFirst("token");
            if (empty(token))
                token = p.get("token");
            String host = ex.getRequestHeaders().getFirst("Host");
            Reply reply;
            try {
                reply = call(path, p, token, type, body, host);
            } catch (Fail f) {
                reply = new Reply();
                reply.code = f.code;
                reply.message = f.getMessage();
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private synchronized Reply call(String path, Map<String, String> p, String token, String contentType,
                                    byte[] body, String host) {
        User me = token == null ? null : tokens.get(token);
        switch (path.startsWith("/app/") ? path.substring(5) : path) {
            case "common/sendSmsVerify": return sendSmsVerify(need(p, "phone", "请输入手机号"), str(p, "type"));
            case "user/register": return register(p);
            case "user/login": return login(need(p, "phone", "请输入手机号"), need(p, "password", "请输入密码"));
            case "user/updateUserPassword": return updateUserPassword(p);
            case "user/userInfo": return ok(auth(me));
            case "user/updateInfo": return updateInfo(auth(me), p);
            case "user/bindIdCard": return bindIdCard(auth(me), need(p, "idCard", "请输入身份证号"), str(p, "smkh"));
            case "user/groupList": return groupList(auth(me));
            case "user/addGroup": return addGroup(auth(me), need(p, "name", "请输入分组名称"));
            case "user/careListByGroup": return page(auth(me).groups, pageNo(p));
            case "user/addCareMember":
                return addCareMember(auth(me), need(p, "smkh", "请输入市民卡号"), need(p, "cardId", "请输入身份证号"));
            case "user/moveToGroup": return moveToGroup(auth(me), str(p, "groupId"), str(p, "careId"));
            case "user/cancelCareMember": return cancelCareMember(auth(me), str(p, "cardId"));
            case "user/getCared": return getCared(auth(me), pageNo(p));
            case "user/cancelCared": return cancelCared(auth(me), str(p, "userId"));
            case "base/banner": return list(data.getAsJsonArray("banner").asList());
            case "base/appModel": return list(data.getAsJsonArray("models").asList());
            case "base/appNews": return page(data.getAsJsonArray("news").asList(), pageNo(p));
            case "base/uploadImage": return uploadImage(contentType, body, host);
            case "common/appUpdateInfo": return ok(release);
            case "common/addAdvice":
                advice.add(need(p, "content", "请输入反馈内容"));
                return ok(null);
            case "chat/applyChat": return applyChat(auth(me), str(p, "userId"), str(p, "cardId"));
            case "chat/applyChatResp": return applyChatResp(auth(me), str(p, "chatId"));
            case "chat/chatOver": return chatOver(auth(me), str(p, "chatId"));
            default:
                throw new Fail(404, "接口不存在");
        }
    }

    // ---- accounts ----

    private Reply sendSmsVerify(String phone, String type) {
        boolean exists = findByPhone(phone) != null;
        if ("REGISTER".equals(type)) {
            if (exists) throw bad("该手机号已注册");
        } else if ("MODIFY".equals(type)) {
            if (!exists) throw bad("该手机号未注册");
        } else {
            throw bad("验证码类型错误");
        }
        // The code is kept in memory and printed, not sent by SMS as the real server would;
        // sms(phone) reads it back.
        String code = String.format("%06d", random.nextInt(1000000));
        inbox.put(phone, code);
        pendingCodes.put(phone + "|" + type, code);
        System.out.println("[SMS] " + phone + " " + type + " 验证码：" + code);
        return ok(null);
    }

    /** The code must be the last one sent to that phone for that type; it works once. */
    private void useCode(String phone, String type, String code) {
        if (!code.equals(pendingCodes.get(phone + "|" + type)))
            throw bad("验证码错误");
        pendingCodes.remove(phone + "|" + type);
    }

    private Reply register(Map<String, String> p) {
        String phone = need(p, "phone", "请输入手机号");
        String password = need(p, "password", "请输入密码");
        String code = need(p, "smsVerify", "请输入验证码");
        if (findByPhone(phone) != null)
            throw bad("该手机号已注册");
        useCode(phone, "REGISTER", code);
        User u = new User();
        u.id = newId();
        u.tel = phone;
        u.password = password;
        u.userNick = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        u.inviteCode = UUID.randomUUID().toString().substring(0, 6).toUpperCase();
        u.type = data.getAsJsonArray("doctors").contains(new JsonPrimitive(phone)) ? "DOCTOR" : "USER";
        u.groups.add(newGroup("我的关注"));
        users.put(u.id, u);
        return ok(u.id);
    }

    private Reply login(String phone, String password) {
        User u = findByPhone(phone);
        if (u == null)
            throw bad("该手机号未注册");
        if (!u.password.equals(password))
            throw bad("密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        return ok(token);
    }

    private Reply updateUserPassword(Map<String, String> p) {
        String phone = need(p, "phone", "请输入手机号");
        String password = need(p, "password", "请输入新密码");
        String code = need(p, "smsVerify", "请输入验证码");
        User u = findByPhone(phone);
        if (u == null)
            throw bad("该手机号未注册");
        useCode(phone, "MODIFY", code);
        u.password = password;
        return ok(null);
    }

    private Reply updateInfo(User me, Map<String, String> p) {
        if (!empty(p.get("userNick"))) me.userNick = p.get("userNick");
        if (!empty(p.get("avatar"))) me.avatar = p.get("avatar");
        if (!empty(p.get("sex"))) me.sex = p.get("sex");
        return ok(me);
    }

    private Reply bindIdCard(User me, String idCard, String smkh) {
        if (idCard.length() != 18)
            throw bad("身份证号格式错误");
        for (User u : users.values())
            if (u != me && idCard.equalsIgnoreCase(u.idCard))
                throw bad("该身份证号已被绑定");
        me.idCard = idCard;
        me.smkh = smkh;
        return ok(me);
    }

    // ---- care lists ----

    private Reply groupList(User me) {
        List<JsonElement> list = gson.toJsonTree(me.groups).getAsJsonArray().asList();
        for (JsonElement g : list)
            g.getAsJsonObject().remove("child");
        return list(list);
    }

    private Reply addGroup(User me, String name) {
        Group g = newGroup(name);
        me.groups.add(g);
        return ok(g.id);
    }

    /** The last four digits of the citizen card and of the ID card must single out one resident. */
    private Reply addCareMember(User me, String smkh, String cardId) {
        List<Resident> found = new ArrayList<>();
        for (Resident r : gson.fromJson(data.get("residents"), Resident[].class))
            if (last4(r.smkh).equals(last4(smkh)) && last4(r.idCard).equalsIgnoreCase(last4(cardId)))
                found.add(r);
        if (found.size() != 1)
            throw bad(found.isEmpty() ? "未找到该居民，请核对卡号" : "匹配到多位居民，请核对卡号");
        Resident r = found.get(0);
        if (findMember(me, r.idCard) != null)
            throw bad("已关注该成员");
        Member m = new Member();
        m.id = newId();
        m.userId = me.id;
        m.memberCard = r.idCard;
        m.name = r.name;
        m.sex = r.sex;
        m.age = r.age;
        me.groups.get(0).child.add(m);
        return ok(m.id);
    }

    private Reply moveToGroup(User me, String groupId, String careId) {
        Group target = null;
        for (Group g : me.groups)
            if (g.id.equals(groupId)) target = g;
        if (target == null)
            throw bad("分组不存在");
        for (Group g : me.groups)
            for (Member m : g.child)
                if (m.id.equals(careId)) {
                    g.child.remove(m);
                    target.child.add(m);
                    return ok(null);
                }
        throw bad("关注成员不存在");
    }

    private Reply cancelCareMember(User me, String cardId) {
        if (removeMembers(me, cardId) == 0)
            throw bad("未关注该成员");
        return ok(null);
    }

    /** The users whose care lists hold the caller, matched by the caller's bound ID card. */
    private Reply getCared(User me, int pageNo) {
        if (empty(me.idCard))
            throw bad("请先绑定身份证号");
        List<User> list = new ArrayList<>();
        for (User u : users.values())
            if (findMember(u, me.idCard) != null) list.add(u);
        return page(list, pageNo);
    }

    private Reply cancelCared(User me, String userId) {
        if (empty(me.idCard))
            throw bad("请先绑定身份证号");
        User u = users.get(userId);
        if (u == null || removeMembers(u, me.idCard) == 0)
            throw bad("该用户未关注您");
        return ok(null);
    }

    // ---- chat ----

    private Reply applyChat(User me, String userId, String cardId) {
        User to = null;
        if (!empty(userId)) {
            to = users.get(userId);
        } else if (!empty(cardId)) {
            for (User u : users.values())
                if (cardId.equalsIgnoreCase(u.idCard)) to = u;
        }
        if (to == null)
            throw bad("该成员尚未注册");
        if (to == me)
            throw bad("不能与自己连线");
        boolean toDoctor = "DOCTOR".equals(to.type) && !"DOCTOR".equals(me.type);
        Chat c = new Chat();
        c.id = newId();
        c.senderId = me.id;
        c.receiverId = to.id;
        c.hxDoctor = hx(toDoctor ? to : me);
        c.hxUser = hx(toDoctor ? me : to);
        c.hxPassword = UUID.randomUUID().toString().substring(0, 8);
        c.overTime = time(30 * 60 * 1000L);
        chats.put(c.id, c);
        push(to, "APPLY_CHAT", c, me);
        return ok(c);
    }

    private Reply applyChatResp(User me, String chatId) {
        Chat c = chats.get(chatId);
        if (c == null || !c.receiverId.equals(me.id))
            throw bad("会话不存在");
        if (c.over)
            throw bad("会话已结束");
        c.accepted = true;
        push(users.get(c.senderId), "APPLY_CHAT_RESP", c, me);
        return ok(null);
    }

    private Reply chatOver(User me, String chatId) {
        Chat c = chats.get(chatId);
        if (c == null || !(c.senderId.equals(me.id) || c.receiverId.equals(me.id)))
            throw bad("会话不存在");
        c.over = true;
        return ok(null);
    }

    /**
     * The push receiver logs in with hxDoctor when its own user is a DOCTOR, else with hxUser, and
     * calls the other one; so the recipient's own chat account goes into the field it reads.
     */
    private void push(User to, String title, Chat c, User other) {
        boolean doctor = "DOCTOR".equals(to.type);
        JsonObject m = new JsonObject();
        m.addProperty("sendTime", System.currentTimeMillis() / 1000);
        m.addProperty("hxUser", hx(doctor ? other : to));
        m.addProperty("hxPass", c.hxPassword);
        m.addProperty("chatId", c.id);
        m.addProperty("hxDoctor", hx(doctor ? to : other));
        String message = m.toString();
        List<String[]> list = pushes.get(to.id);
        if (list == null) pushes.put(to.id, list = new ArrayList<>());
        // The message is queued in memory for takePushes, not delivered through a push service as
        // the real server would.
        list.add(new String[]{title, message});
        System.out.println("[PUSH] alias=" + to.id + " " + title + " " + message);
    }

    // ---- uploads ----

    /** Keeps the first multipart part that has a filename; the reply is its URL on this server. */
    private Reply uploadImage(String contentType, byte[] body, String host) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        if (b >= 0)
            for (String part : all.split(Pattern.quote("--" + contentType.substring(b + 9).replace("\"", "")))) {
                int split = part.indexOf("\r\n\r\n");
                String headers = split < 0 ? "" : part.substring(0, split);
                Matcher file = Pattern.compile("filename=\"[^\"]*?(\\.\\w+)?\"").matcher(headers);
                if (!file.find()) continue;
                String name = "img" + newId() + (file.group(1) == null ? "" : file.group(1));
                uploads.put(name, part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
                Matcher type = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(headers);
                uploadTypes.put(name, type.find() ? type.group(1) : "application/octet-stream");
                return ok("http://" + host + "/uploads/" + name);
            }
        throw bad("请选择图片");
    }

    // ---- helpers ----

    private static Fail bad(String message) {
        return new Fail(400, message);
    }

    private User auth(User me) {
        if (me == null)
            throw new Fail(401, "请先登录");
        return me;
    }

    private User findByPhone(String phone) {
        for (User u : users.values())
            if (u.tel.equals(phone)) return u;
        return null;
    }

    private Member findMember(User u, String idCard) {
        for (Group g : u.groups)
            for (Member m : g.child)
                if (m.memberCard.equalsIgnoreCase(idCard)) return m;
        return null;
    }

    private int removeMembers(User u, String idCard) {
        int n = 0;
        for (Group g : u.groups)
            for (Iterator<Member> it = g.child.iterator(); it.hasNext(); )
                if (it.next().memberCard.equalsIgnoreCase(idCard)) {
                    it.remove();
                    n++;
                }
        return n;
    }

    private Group newGroup(String name) {
        Group g = new Group();
        g.id = newId();
        g.name = name;
        return g;
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    private static String hx(User u) {
        return "hx" + u.id;
    }

    private static String time(long fromNowMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + fromNowMillis));
    }

    private static String last4(String s) {
        return s.substring(Math.max(0, s.length() - 4));
    }

    private static Reply ok(Object data) {
        Reply r = new Reply();
        r.data = data;
        return r;
    }

    private static Reply list(List<?> data) {
        Reply r = ok(data);
        r.count = data.size();
        return r;
    }

    /** Pages of 20, numbered from 1; count is the total. */
    private static Reply page(List<?> all, int pageNo) {
        int from = Math.min(all.size(), Math.max(0, (pageNo - 1) * 20));
        Reply r = ok(new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + 20))));
        r.count = all.size();
        return r;
    }

    private static int pageNo(Map<String, String> p) {
        try {
            return empty(p.get("pageNo")) ? 1 : Integer.parseInt(p.get("pageNo").trim());
        } catch (NumberFormatException e) {
            throw bad("页码错误");
        }
    }

    private static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static String need(Map<String, String> p, String key, String message) {
        String v = p.get(key);
        if (empty(v))
            throw bad(message);
        return v;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (empty(s)) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
