package server;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/** 测试用：像 xUtils 那样向替代后端发请求，记住服务器给的 sid，之后每次带上 */
public class Client {
    public static class Res {
        public int code; public String text, setCookie; public JsonObject json;
        /**
         * Throws NullPointerException when json is null, that is, when the body did not start with
         * "{". Returns null when the object has no data member.
         */
        public JsonArray data() { return json.getAsJsonArray("data"); }
    }

    final Server server;
    /**
     * Null until some reply sets a cookie. After that it is sent as the Cookie header on every
     * call.
     */
    public String cookie;

    public Client(Server server) { this.server = server; }

    /** 注册一个账号（验证码取自后端），昵称 "u"+手机号 */
    public static Client register(Server server, String phone, String type) throws IOException {
        Client c = new Client(server);
        c.form("users/requestAuCode", "mobile", phone, "goal", "/users/regist");
        // The code is read straight from the server's record for this phone, so it must come after
        // requestAuCode in the same session.
        c.form("users/checkAuCode", "au_code", server.lastCode(phone));
        // Only this step's status is checked. The replies to the other three calls are not
        // inspected.
        if (c.form("users/regist", "password", "pw", "type", type).code != 200) throw new IOException("regist " + phone);
        // For example, phone 13800000000 gets the nickname "u13800000000".
        c.form("users/updateInfo", "nickname", "u" + phone, "sex", "w");
        return c;
    }

    /** 用手机号和密码登录的新会话 */
    public static Client login(Server server, String phone, String password) throws IOException {
        Client c = new Client(server);
        // A failed login fails the test with an AssertionError, not an IOException.
        assertEquals(200, c.form("users/login", "mobile", phone, "password", password).code);
        return c;
    }

    /** 自己的资料（users/getUserInfo 的 data） */
    public static JsonObject info(Client c) throws IOException {
        return c.get("users/getUserInfo").json.getAsJsonObject("data");
    }

    /** 账号在后端的 id */
    public static int id(Client c) throws IOException {
        return info(c).get("id").getAsInt();
    }

    /** 充值 yuan 元（1 元 = 10 金币）：建支付宝订单，再像支付方那样（另一个连接）用后端的密钥签名，通知后端已付款 */
    public static void topUp(Client c, int yuan) throws IOException {
        // createTrade's data is a query-form order string, and param takes out_trade_no from it.
        // For example, yuan 5 sends {"money":5} once json() swaps the quotes.
        String no = param(c.json("order/alipay/createTrade", "{'money':" + yuan + "}").json.get("data").getAsString(), "out_trade_no");
        // A new Client has no cookie, so this notice arrives with no session, like one from the
        // payment side.
        Res r = new Client(c.server).form("order/notify", "out_trade_no", no, "trade_status", "TRADE_SUCCESS", "sign", Server.sign(c.server.notifyKey(), no, "TRADE_SUCCESS"));
        assertEquals(200, r.code);
    }

    /** 商城 category 类里名为 name 的商品的 id */
    public static int goods(Client c, String category, String name) throws IOException {
        // row throws AssertionError when no item in the category has this name.
        return row(c.get("goods/list/" + category).data(), "name", name).get("id").getAsInt();
    }

    /** 用金币买 num 件 category 类里名为 name 的商品，返回商品 id */
    public static int buy(Client c, String category, String name, int num) throws IOException {
        int goods = goods(c, category, name);
        // The body is a one-entry JSON array; for example, goods 7 and num 2 give
        // [{"goods_id":7,"num":2}].
        assertEquals(200, c.json("goods/buy", "[{'goods_id':" + goods + ",'num':" + num + "}]").code);
        return goods;
    }

    /** 上传一个文件（图片走 fs/upload，视频走 fs/uploadVideo），返回文件号 */
    public static String upload(Client c, String path, String name, String type) throws IOException {
        // A boundary based on nanoTime differs from call to call. The file part holds only the
        // text DATA.
        String b = "b" + System.nanoTime();
        String body = "--" + b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\nContent-Type: " + type
                + "\r\n\r\nDATA\r\n--" + b + "--\r\n";
        JsonElement data = c.call("POST", path, "multipart/form-data; boundary=" + b, body).json.get("data");
        // data may be an array or a single object. For an array, the first element's id is used.
        return (data.isJsonArray() ? data.getAsJsonArray().get(0) : data).getAsJsonObject().get("id").getAsString();
    }

    /** 像别人在手机上那样上传一张照片（纯色 PNG）到 fs/upload，返回文件号 */
    public static String photo(Client c, int rgb) throws IOException {
        BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 240, 240);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The body is built as bytes because the PNG data is binary and would be damaged by a
        // UTF-8 String round trip.
        body.write("--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"me.png\"\r\nContent-Type: image/png\r\n\r\n".getBytes(UTF_8));
        ImageIO.write(img, "png", body);
        body.write("\r\n--b--\r\n".getBytes(UTF_8));
        // This opens its own connection instead of using call, because call only sends String
        // bodies. It does not store a new Set-Cookie or check the status.
        HttpURLConnection h = (HttpURLConnection) new URL("http://127.0.0.1:" + c.server.port() + "/fs/upload").openConnection();
        // Asking for output makes HttpURLConnection send a POST.
        h.setDoOutput(true);
        h.setRequestProperty("Cookie", c.cookie);
        h.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
        h.getOutputStream().write(body.toByteArray());
        JsonObject res = JsonParser.parseReader(new InputStreamReader(h.getInputStream(), UTF_8)).getAsJsonObject();
        return res.getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
    }

    /** 查询串 a=1&b=2 里 key 的值 */
    public static String param(String query, String key) {
        // The match includes "=", so key "no" does not match "out_trade_no=…". The first match
        // wins, and its value comes back without URL decoding; for example, param("a=1&b=2", "b")
        // gives "2".
        for (String kv : query.split("&")) if (kv.startsWith(key + "=")) return kv.substring(key.length() + 1);
        // Gives null when no pair has the key.
        return null;
    }

    /** data 里 key 等于 value 的第一行 */
    public static JsonObject row(JsonArray data, String key, Object value) {
        // Values are compared as strings, so 5 matches both "5" and 5 in the JSON. A row without
        // the key throws NullPointerException.
        for (JsonElement e : data) if (e.getAsJsonObject().get(key).getAsString().equals(String.valueOf(value))) return e.getAsJsonObject();
        throw new AssertionError("no row " + key + "=" + value + " in " + data);
    }

    public Res get(String path, String... kv) throws IOException {
        String q = query(kv);
        // Uses "&" when path already holds a query and "?" otherwise; for example, ("goods/list",
        // "page", "2") gives goods/list?page=2.
        return call("GET", path + (q.isEmpty() ? "" : (path.contains("?") ? "&" : "?") + q), null, null);
    }
    public Res form(String path, String... kv) throws IOException { return call("POST", path, "application/x-www-form-urlencoded;charset=UTF-8", query(kv)); }
    /**
     * Every single quote becomes a double quote, so the text cannot hold a literal apostrophe.
     */
    public Res json(String path, String json) throws IOException { return call("POST", path, "application/json;charset=UTF-8", json.replace('\'', '"')); }
    public Res call(String method, String path, String type, String body) throws IOException {
        HttpURLConnection h = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + path).openConnection();
        h.setRequestMethod(method);
        if (cookie != null) h.setRequestProperty("Cookie", cookie);
        if (body != null) {
            h.setDoOutput(true);
            h.setRequestProperty("Content-Type", type);
            // The stream is closed before the status is read, which finishes the request body.
            try (OutputStream o = h.getOutputStream()) { o.write(body.getBytes(StandardCharsets.UTF_8)); }
        }
        Res r = new Res();
        r.code = h.getResponseCode();
        r.setCookie = h.getHeaderField("Set-Cookie");
        // Keeps only the part before the first ";" and drops attributes such as Path. Any later
        // Set-Cookie replaces it.
        if (r.setCookie != null) cookie = r.setCookie.split(";")[0];
        // Statuses of 400 and above are read through getErrorStream, because getInputStream throws
        // for them. getErrorStream can be null, and the loop below checks for that.
        InputStream in = r.code < 400 ? h.getInputStream() : h.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; in != null && (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        r.text = new String(out.toByteArray(), StandardCharsets.UTF_8);
        // Arrays, HTML and empty bodies leave json null.
        if (r.text.startsWith("{")) r.json = JsonParser.parseString(r.text).getAsJsonObject();
        return r;
    }
    String query(String... kv) throws IOException {
        StringBuilder sb = new StringBuilder();
        // kv is read as key,value pairs, and only values are URL-encoded; for example, ("mobile",
        // "1 2") gives mobile=1+2. An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) sb.append(sb.length() > 0 ? "&" : "").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        return sb.toString();
    }
}
