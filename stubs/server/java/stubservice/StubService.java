/*
 * Stand-in for the app's web service (yueding-service), which can't be had here: a small working
 * replacement on 127.0.0.1:18080, over TLS with the certificate in the key store that the system
 * property stubservice.keystore names (made by the build). Its state lives in memory, starts from the seed file
 * /stubservice/seed.json (images beside it in /stubservice/images/) and every answer is computed
 * from it. The SMS gateway is a stand-in too: the code it "sends" is printed on System.out and
 * kept for smsCode(phone).
 *
 * Calls are under /yueding-service/api/v1/ (doubled and trailing slashes don't matter); images are
 * served at https://api.example:18080/yueding-service/images/NAME. Answers are
 * {"meta": "success", "data": ...}; a refused call answers {"meta": "error", "data": the message}
 * with HTTP 4xx, except login and register, which answer it with 200 (the app shows the message).
 * User calls need "Authorization: Bearer <token>" (401 otherwise).
 *
 * Links a scanner reads (called with the Bearer token):
 *   friend link (MyQRCodeActivity):  .../yueding-service/api/v1/users/friends/friendId/{userId}
 *                                    (POST) makes the two users friends; data = the friend
 *   a checkpoint's point link:      https://api.example:18080/yueding-service/api/v1/points/{id}
 *                                    data = {address, imageUrl}
 *   a checkpoint's task link:       https://api.example:18080/yueding-service/api/v1/points/{id}/tasks
 *                                    data = [{id, title, content}]
 */
package stubservice;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubService {
    static final String IMAGES = "https://api.example:18080/yueding-service/images/";
    static final int PAGE_SIZE = 5;

    private static HttpsServer server;
    private static JSONObject db;
    private static final Map<String, Long> tokens = new HashMap<>();
    private static final Map<String, String> smsCodes = new HashMap<>();
    private static final Map<String, byte[]> uploads = new HashMap<>();
    private static long seq;

    /** Starts the service if it isn't running and (re)loads the seed state. */
    public static synchronized void start() throws IOException, GeneralSecurityException {
        if (server == null) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("stubservice.keystore"))) {
                keys.load(in, "stubpass".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "stubpass".toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
            server.createContext("/", StubService::handle);
            server.start();
        }
        try (InputStream in = StubService.class.getResourceAsStream("/stubservice/seed.json")) {
            db = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        tokens.clear();
        smsCodes.clear();
        uploads.clear();
        seq = 1000;
    }

    /** The last code the SMS stand-in sent to this phone, or null. */
    public static synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json;charset=UTF-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("(.)/$", "$1");
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (StubService.class) {
                if (path.startsWith("/yueding-service/images/")) {
                    String name = path.substring(24);
                    out = uploads.get(name);
                    if (out == null) {
                        try (InputStream in = StubService.class.getResourceAsStream("/stubservice/images/" + name)) {
                            out = in == null ? null : in.readAllBytes();
                        }
                    }
                    if (out == null) throw new Fail(404, "没有这张图片");
                    type = URLConnection.guessContentTypeFromName(name);
                } else {
                    Map<String, String> params = new HashMap<>();
                    List<Object[]> files = new ArrayList<>();
                    form(ex.getRequestURI().getRawQuery(), params);
                    String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                    if (ctype.startsWith("application/x-www-form-urlencoded")) {
                        form(new String(body, StandardCharsets.UTF_8), params);
                    } else if (ctype.startsWith("multipart/form-data")) {
                        multipart(body, ctype.substring(ctype.indexOf("boundary=") + 9), params, files);
                    }
                    String auth = ex.getRequestHeaders().getFirst("Authorization");
                    out = JSON.toJSONString(call(ex.getRequestMethod(), path, params, files, auth))
                            .getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (RuntimeException e) {
            code = e instanceof Fail ? ((Fail) e).code : 400;
            out = JSON.toJSONString(answer("error", e instanceof Fail ? e.getMessage() : String.valueOf(e)))
                    .getBytes(StandardCharsets.UTF_8);
        }
        // Images may be cached; JSON answers not (GetVolleyHttp would reuse a cached body for hours).
        if (type.startsWith("application/json")) ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static JSONObject call(String method, String path, Map<String, String> p, List<Object[]> files, String auth) {
        if (path.equals("/yueding-service/protocols/insurance")) {
            return ok(list(obj("content", db.getString("protocol"))));
        }
        if (!path.startsWith("/yueding-service/api/v1/")) throw new Fail(404, "没有这个接口");
        // The path with its numbers replaced by #, the numbers in ids: "POST votes/1/records" -> "POST votes/#/records"
        List<Long> ids = new ArrayList<>();
        StringBuilder key = new StringBuilder(method);
        for (String s : path.substring(24).split("/")) {
            if (s.matches("\\d+")) ids.add(Long.parseLong(s));
            key.append(key.length() == method.length() ? " " : "/").append(s.matches("\\d+") ? "#" : s);
        }
        JSONObject u;
        switch (key.toString()) {
            case "POST login": {
                u = find("users", "login", p.get("login"));
                if (u == null || !u.getString("password").equals(p.get("password"))) return answer("error", "账号或密码错误");
                String token = UUID.randomUUID().toString();
                tokens.put(token, u.getLongValue("id"));
                return obj("access_token", token, "token_type", "bearer");
            }
            case "GET sms/send": {
                String phone = p.get("phone");
                if (!phone.matches("\\d{11}")) throw new Fail(400, "请输入正确的手机号");
                String code = String.format("%06d", new Random().nextInt(1000000));
                smsCodes.put(phone, code);
                System.out.println("[SMS to " + phone + "] 您的验证码是 " + code);
                return ok("验证码已发送");
            }
            case "POST register": {
                String phone = p.get("phone"), password = p.get("password");
                if (!phone.matches("\\d{11}")) return answer("error", "请输入正确的手机号");
                if (find("users", "login", phone) != null) return answer("error", "该手机号已注册");
                if (!p.get("code").equals(smsCodes.get(phone))) return answer("error", "验证码错误");
                if (password.isEmpty()) return answer("error", "密码不能为空");
                smsCodes.remove(phone);
                u = obj("id", ++seq, "login", phone, "password", password, "nickname", "用户" + phone.substring(7),
                        "selfIntroduction", "", "avatar", "avatar0.png");
                db.getJSONArray("users").add(u);
                return ok(user(u));
            }
            case "GET user/profile":
                return ok(user(me(auth)));
            case "POST user/#/profile": {
                // the path holds the app's cached user id, the token's user
                u = me(auth);
                u.put("nickname", p.get("nickname"));
                u.put("selfIntroduction", p.get("selfIntroduction"));
                return ok(user(u));
            }
            case "GET thumbnails/match/articles": {
                JSONArray data = new JSONArray();
                for (JSONObject m : all("matches")) {
                    int count = 0;
                    for (JSONObject t : all("teams")) {
                        if (t.getBooleanValue("enrolled") && t.getLongValue("matchId") == m.getLongValue("matchId")) {
                            count += t.getJSONArray("members").size();
                        }
                    }
                    data.add(obj("matchId", m.get("matchId"), "thumbnail", IMAGES + m.getString("thumbnail"),
                            "title", m.get("title"), "matchPlace", m.get("matchPlace"), "phoneNumber", m.get("phoneNumber"),
                            "content", m.get("content"), "count", count));
                }
                return ok(data);
            }
            case "GET thumbnails/normal/articles": {
                JSONArray data = new JSONArray();
                for (JSONObject a : all("articles")) {
                    data.add(obj("threadId", a.get("threadId"), "thumbnail", IMAGES + a.getString("thumbnail"),
                            "title", a.get("title"), "createDate", a.get("createDate"), "content", a.get("content"),
                            "comments", comments(a.getString("threadId"))));
                }
                return ok(data);
            }
            case "GET votes": {
                JSONArray data = new JSONArray();
                for (JSONObject v : all("votes")) {
                    data.add(obj("id", v.get("id"), "title", v.get("title"), "numberOfVoters", v.getJSONArray("records").size(),
                            "endTime", v.get("endTime"), "introduction", v.get("introduction"), "items", v.get("items")));
                }
                return ok(data);
            }
            case "POST votes/#/records": {
                JSONObject v = find("votes", "id", ids.get(0));
                v.getJSONArray("records").add(Long.parseLong(p.get("itemId")));
                return ok(v.getJSONArray("records").size());
            }
            case "POST comments": {
                u = me(auth);
                String threadId = p.get("threadId");
                String content = p.containsKey("content") ? p.get("content") : p.get("editNewsComment");
                if (content.isEmpty()) throw new Fail(400, "评论不能为空");
                JSONObject c = obj("id", ++seq, "threadId", threadId, "authorId", u.get("id"), "content", content,
                        "parentId", p.get("parentId") == null ? -1 : Long.parseLong(p.get("parentId")));
                db.getJSONArray("comments").add(c);
                return ok(comment(c));
            }
            case "GET users/tweets": {
                List<JSONObject> tweets = all("tweets");
                tweets.sort((a, b) -> Long.compare(b.getLongValue("id"), a.getLongValue("id")));
                int from = Math.min(tweets.size(), PAGE_SIZE * Integer.parseInt(p.get("page")));
                JSONArray page = new JSONArray();
                for (JSONObject t : tweets.subList(from, Math.min(tweets.size(), from + PAGE_SIZE))) page.add(tweet(t));
                return ok(obj("tweets", page));
            }
            case "POST tweets/#/praises": {
                u = me(auth);
                JSONArray praisedBy = find("tweets", "id", ids.get(0)).getJSONArray("praisedBy");
                if (indexOf(praisedBy, u.get("id")) < 0) praisedBy.add(u.get("id"));
                return ok(praisedBy.size());
            }
            case "POST users/#/tweets": {
                // the path holds the app's cached user id; the author is the token's user
                u = me(auth);
                JSONArray names = new JSONArray();
                for (Object[] f : files) {
                    String name = "upload-" + (++seq) + String.valueOf(f[0]).replaceAll("^.*\\.", ".").toLowerCase();
                    uploads.put(name, (byte[]) f[1]);
                    names.add(name);
                }
                String content = p.get("content");
                if (content.isEmpty() && names.isEmpty()) throw new Fail(400, "内容不能为空");
                JSONObject t = obj("id", ++seq, "authorId", u.get("id"), "content", content,
                        "commentUUID", UUID.randomUUID().toString(), "files", names, "praisedBy", new JSONArray());
                db.getJSONArray("tweets").add(t);
                return ok(tweet(t));
            }
            case "GET matches/#/routes": {
                JSONArray data = new JSONArray();
                for (JSONObject r : all("routes")) {
                    if (r.getLongValue("matchId") == ids.get(0)) {
                        data.add(obj("id", r.get("id"), "type", r.get("type"), "introduction", r.get("introduction")));
                    }
                }
                return ok(data);
            }
            case "POST user/teams": {
                u = me(auth);
                long matchId = Long.parseLong(p.get("matchId"));
                if (team(u, matchId) != null) return ok(0);
                JSONObject t = obj("id", ++seq, "matchId", matchId, "userId", u.get("id"), "routeId", 0,
                        "enrolled", false, "members", new JSONArray());
                db.getJSONArray("teams").add(t);
                return ok(t.get("id"));
            }
            case "POST teams/#/members": {
                me(auth);
                JSONObject t = find("teams", "id", ids.get(0));
                JSONObject m = obj("realName", p.get("realName"), "gender", p.get("gender"),
                        "idNumber", p.get("idNumber"), "phoneNumber", p.get("phoneNumber"));
                t.getJSONArray("members").add(m);
                return ok(m);
            }
            case "POST enroll": {
                me(auth);
                JSONObject t = find("teams", "id", p.get("teamId"));
                t.put("routeId", Long.parseLong(p.get("routeId")));
                t.put("enrolled", true);
                return ok(signUp(t));
            }
            case "GET user/enroll": {
                u = me(auth);
                JSONArray data = new JSONArray();
                for (JSONObject t : all("teams")) {
                    if (t.getBooleanValue("enrolled") && t.getLongValue("userId") == u.getLongValue("id")) data.add(signUp(t));
                }
                return ok(data);
            }
            case "GET user/matches/#/members": {
                return ok(team(me(auth), ids.get(0)).getJSONArray("members"));
            }
            case "GET users/friends": {
                u = me(auth);
                JSONArray data = new JSONArray();
                for (Object f : db.getJSONArray("friends")) {
                    JSONArray pair = (JSONArray) f;
                    int i = indexOf(pair, u.get("id"));
                    if (i >= 0) data.add(user(find("users", "id", pair.get(1 - i))));
                }
                return ok(data);
            }
            case "POST users/friends/friendId/#": {
                u = me(auth);
                JSONObject f = find("users", "id", ids.get(0));
                if (f == null) throw new Fail(404, "该用户不存在");
                if (f == u) throw new Fail(400, "不能添加自己为好友");
                Object uid = u.get("id"), fid = f.get("id");
                JSONArray friends = db.getJSONArray("friends");
                if (friends.stream().noneMatch(x -> indexOf((JSONArray) x, uid) >= 0 && indexOf((JSONArray) x, fid) >= 0)) {
                    friends.add(list(uid, fid));
                }
                return ok(user(f));
            }
            case "GET points/#": {
                me(auth);
                JSONObject pt = found(find("points", "id", ids.get(0)));
                return ok(obj("id", pt.get("id"), "address", pt.get("address"), "imageUrl", IMAGES + pt.getString("image")));
            }
            case "GET points/#/tasks":
                me(auth);
                return ok(found(find("points", "id", ids.get(0))).getJSONArray("tasks"));
            default:
                throw new Fail(404, "没有这个接口");
        }
    }

    /** The user whose Bearer token came with the call. */
    private static JSONObject me(String auth) {
        Long id = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7).trim()) : null;
        if (id == null) throw new Fail(401, "请先登录");
        return find("users", "id", id);
    }

    /** The user's enrolled team for that match, or null. */
    private static JSONObject team(JSONObject u, long matchId) {
        for (JSONObject t : all("teams")) {
            if (t.getBooleanValue("enrolled") && t.getLongValue("matchId") == matchId
                    && t.getLongValue("userId") == u.getLongValue("id")) return t;
        }
        return null;
    }

    private static JSONObject user(JSONObject u) {
        return obj("id", u.get("id"), "nickname", u.get("nickname"), "selfIntroduction", u.get("selfIntroduction"),
                "avatarUrl", IMAGES + u.getString("avatar"));
    }

    private static JSONObject signUp(JSONObject t) {
        JSONObject m = find("matches", "matchId", t.get("matchId"));
        return obj("id", m.get("matchId"), "name", m.get("title"), "imageUrl", IMAGES + m.getString("thumbnail"));
    }

    private static JSONObject comment(JSONObject c) {
        return obj("author_id", c.get("authorId"), "authorName", find("users", "id", c.get("authorId")).get("nickname"),
                "content", c.get("content"), "parent_id", c.get("parentId"), "thread_id", c.get("threadId"));
    }

    private static JSONArray comments(String threadId) {
        JSONArray out = new JSONArray();
        for (JSONObject c : all("comments")) {
            if (c.getString("threadId").equals(threadId)) out.add(comment(c));
        }
        return out;
    }

    private static JSONObject tweet(JSONObject t) {
        JSONObject a = find("users", "id", t.get("authorId"));
        JSONArray files = new JSONArray();
        for (Object name : t.getJSONArray("files")) files.add(obj("url", IMAGES + name));
        return obj("id", t.get("id"), "authorName", a.get("nickname"), "authorURL", IMAGES + a.getString("avatar"),
                "content", t.get("content"), "praiseNum", t.getJSONArray("praisedBy").size(),
                "commentUUID", t.get("commentUUID"), "comments", comments(t.getString("commentUUID")), "files", files);
    }

    private static List<JSONObject> all(String table) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : db.getJSONArray(table)) out.add((JSONObject) o);
        return out;
    }

    /** Ids are compared by value, whatever their number type. */
    private static int indexOf(JSONArray a, Object id) {
        for (int i = 0; i < a.size(); i++) {
            if (String.valueOf(a.get(i)).equals(String.valueOf(id))) return i;
        }
        return -1;
    }

    private static JSONObject find(String table, String field, Object value) {
        for (JSONObject o : all(table)) {
            if (String.valueOf(o.get(field)).equals(String.valueOf(value))) return o;
        }
        return null;
    }

    private static JSONObject found(JSONObject o) {
        if (o == null) throw new Fail(404, "没有找到");
        return o;
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONArray list(Object... items) {
        return new JSONArray(Arrays.asList(items));
    }

    private static JSONObject ok(Object data) {
        return answer("success", data);
    }

    private static JSONObject answer(String meta, Object data) {
        return obj("meta", meta, "data", data);
    }

    private static void form(String s, Map<String, String> params) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            params.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** Text parts go to params; file parts to files as {file name, bytes}. */
    private static void multipart(byte[] b, String boundary, Map<String, String> params, List<Object[]> files) {
        byte[] dash = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile(";\\s*name=\"([^\"]*)\""), file = Pattern.compile(";\\s*filename=\"([^\"]*)\"");
        for (int i = indexOf(b, dash, 0), next; i >= 0; i = next) {
            int start = i + dash.length;
            next = indexOf(b, dash, start);
            int head = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || head < 0 || head > next) break;
            String headers = new String(b, start, head - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(b, head + 4, next - 2);
            Matcher n = name.matcher(headers), f = file.matcher(headers);
            if (f.find()) {
                files.add(new Object[]{f.group(1), content});
            } else {
                n.find();
                params.put(n.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    private static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = from; i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (b[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
