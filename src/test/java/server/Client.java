package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** 测试用：像 xUtils 那样向替代后端发请求，记住服务器给的 sid，之后每次带上 */
public class Client {
    public static class Res {
        public int code; public String text, setCookie; public JsonObject json;
        public JsonArray data() { return json.getAsJsonArray("data"); }
    }

    final Server server;
    public String cookie;

    public Client(Server server) { this.server = server; }

    /** 注册一个账号（验证码取自后端），昵称 "u"+手机号 */
    public static Client register(Server server, String phone, String type) throws IOException {
        Client c = new Client(server);
        c.form("users/requestAuCode", "mobile", phone, "goal", "/users/regist");
        c.form("users/checkAuCode", "au_code", server.lastCode(phone));
        if (c.form("users/regist", "password", "pw", "type", type).code != 200) throw new IOException("regist " + phone);
        c.form("users/updateInfo", "nickname", "u" + phone, "sex", "w");
        return c;
    }

    public Res get(String path, String... kv) throws IOException {
        String q = query(kv);
        return call("GET", path + (q.isEmpty() ? "" : (path.contains("?") ? "&" : "?") + q), null, null);
    }
    public Res form(String path, String... kv) throws IOException { return call("POST", path, "application/x-www-form-urlencoded;charset=UTF-8", query(kv)); }
    public Res json(String path, String json) throws IOException { return call("POST", path, "application/json;charset=UTF-8", json.replace('\'', '"')); }
    public Res call(String method, String path, String type, String body) throws IOException {
        HttpURLConnection h = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + path).openConnection();
        h.setRequestMethod(method);
        if (cookie != null) h.setRequestProperty("Cookie", cookie);
        if (body != null) {
            h.setDoOutput(true);
            h.setRequestProperty("Content-Type", type);
            try (OutputStream o = h.getOutputStream()) { o.write(body.getBytes(StandardCharsets.UTF_8)); }
        }
        Res r = new Res();
        r.code = h.getResponseCode();
        r.setCookie = h.getHeaderField("Set-Cookie");
        if (r.setCookie != null) cookie = r.setCookie.split(";")[0];
        InputStream in = r.code < 400 ? h.getInputStream() : h.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; in != null && (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        r.text = new String(out.toByteArray(), StandardCharsets.UTF_8);
        if (r.text.startsWith("{")) r.json = JsonParser.parseString(r.text).getAsJsonObject();
        return r;
    }
    String query(String... kv) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) sb.append(sb.length() > 0 ? "&" : "").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        return sb.toString();
    }
}
