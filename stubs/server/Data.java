// 替代：应用后端的数据库。全部数据存在内存里，所有回答都由这些记录算出（记录的种类见下面各个类）。
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.imageio.ImageIO;

class Data {
    static final long HOUR = 3600_000L, DAY = 24 * HOUR;
    static final int COINS_PER_YUAN = 10;        // 充值：1 元 = 10 金币
    static final double YUAN_PER_POINT = 0.05;   // 模特收入：1 积分 = 0.05 元
    // 用户资料字段：文字、整数、数组
    static final List<String> STR = Arrays.asList("nickname", "truename", "sex", "birthday", "job", "city", "signature",
            "measurements", "mail", "wechat", "id_card_no", "phone_number", "filefk", "id_cardfk", "head_photofk", "body_photofk");
    static final List<String> INT = Arrays.asList("height", "weight");
    static final List<String> LIST = Arrays.asList("tag", "hobby", "talent");

    static class User { int id, coin; String identity = "normal", openid, pwd; long createdAt;
        final Map<String, Object> info = new LinkedHashMap<String, Object>();
        String s(String k) { return String.valueOf(info.get(k)); } }
    static class Session { String mobile, goal, code; Integer user; long codeUntil; boolean verified; }
    static class FileRec { String id, name, mime; int plays; byte[] bytes; boolean video; }
    static class Tip { int id, user; String type, contentType, content, titlePhoto; List<String> media; Integer mission; boolean removed; long createdAt, updatedAt; }
    static class Comment { int id, tip, user; Integer remind; String content; long createdAt; }
    static class Collect { int id, user, tip; long createdAt; }
    static class Focus { int id, from, to; long createdAt; }
    static class Sub { int id, user, model; long end, createdAt; boolean reminded; }
    static class Goods { int id, coin, points; String category, name, photo, value; }
    static class Buy { int id, user, total; String list; long createdAt; }
    static class Present { int id, from, to, goods, num; long createdAt; }
    static class Points { int id, user, actor, points, goodsNum; String type; Integer goods, mission; Long start, end; long createdAt; }
    static class Mission { int id, sender, model, points; String func, need = "", type = "", status = "check", reason = ""; Integer evaluation, tip, card; long createdAt, updatedAt; }
    static class Message { int id, to, from; Map<String, Object> extras; boolean read; long createdAt; }
    static class Slide { int id; String photo, type, content; long createdAt; }
    static class Suggestion { int id, user; String text; long createdAt; }
    static class Order { int id, user, coins; String tradeNo, channel; double money; boolean paid; }

    final List<User> users = new ArrayList<User>();
    final Map<String, Session> sessions = new HashMap<String, Session>();
    final Map<String, FileRec> files = new HashMap<String, FileRec>();
    final List<Tip> tips = new ArrayList<Tip>();
    final List<Comment> comments = new ArrayList<Comment>();
    final Map<Integer, Set<Integer>> likes = new HashMap<Integer, Set<Integer>>();          // 动态 → 点赞的用户
    final List<Collect> collects = new ArrayList<Collect>();
    final List<Focus> focus = new ArrayList<Focus>();
    final List<Sub> subs = new ArrayList<Sub>();
    final List<Goods> goods = new ArrayList<Goods>();
    final Map<Integer, Map<Integer, Integer>> own = new HashMap<Integer, Map<Integer, Integer>>(); // 用户 → 商品 → 张数
    final List<Buy> buys = new ArrayList<Buy>();
    final List<Present> presents = new ArrayList<Present>();
    final List<Points> points = new ArrayList<Points>();
    final List<Mission> missions = new ArrayList<Mission>();
    final Set<String> unlocks = new HashSet<String>();                                        // "用户:任务"，用福卡看过的任务
    final List<Message> messages = new ArrayList<Message>();
    final List<Slide> slides = new ArrayList<Slide>();
    final List<Suggestion> suggestions = new ArrayList<Suggestion>();
    final List<Order> orders = new ArrayList<Order>();
    final Map<String, String> lastCodes = new HashMap<String, String>();                     // 手机号 → 最近的验证码
    byte[] videoThumb;
    long offset;   // 测试可以拨快时钟
    private int seq; // 所有记录共用一个编号序列，所以任务号和动态号不会相同

    int id() { return ++seq; }
    long now() { return System.currentTimeMillis() + offset; }

    static String iso(long t) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(t));
    }
    LocalDate today() { return Instant.ofEpochMilli(now()).atZone(ZoneOffset.UTC).toLocalDate(); }
    long dayStart() { return today().atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli(); }
    long monthStart() { return today().withDayOfMonth(1).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli(); }

    // ---------- 查找 ----------
    User user(int id) { for (User u : users) if (u.id == id) return u; return null; }
    User byPhone(String phone) { for (User u : users) if (phone.equals(u.info.get("phone_number"))) return u; return null; }
    Goods goods(int id) { for (Goods g : goods) if (g.id == id) return g; return null; }
    Mission mission(int id) { for (Mission m : missions) if (m.id == id) return m; return null; }
    /** 动态 */
    Tip tip(int id) {
        for (Tip t : tips) if (t.id == id && !t.removed) return t;
        return null;
    }

    User newUser() {
        User u = new User();
        u.id = id();
        u.createdAt = now();
        for (String k : STR) u.info.put(k, "");
        for (String k : INT) u.info.put(k, 0);
        for (String k : LIST) u.info.put(k, new ArrayList<String>());
        users.add(u);
        return u;
    }

    // ---------- 由历史算出的值 ----------
    int owned(int user, int goods) { Map<Integer, Integer> m = own.get(user); Integer n = m == null ? null : m.get(goods); return n == null ? 0 : n; }
    void give(int user, int goods, int n) {
        Map<Integer, Integer> m = own.get(user);
        if (m == null) own.put(user, m = new HashMap<Integer, Integer>());
        m.put(goods, owned(user, goods) + n);
    }
    boolean follows(Integer from, int to) { if (from != null) for (Focus f : focus) if (f.from == from && f.to == to) return true; return false; }
    int focusCount(int u) { int n = 0; for (Focus f : focus) if (f.to == u) n++; return n; }
    Sub sub(int user, int model) { for (Sub s : subs) if (s.user == user && s.model == model) return s; return null; }
    boolean subscribed(Integer user, int model) { Sub s = user == null ? null : sub(user, model); return s != null && s.end > now(); }
    /** 模特：有效订阅者人数；普通用户：有效订阅数 */
    int subscCount(User u) {
        int n = 0;
        for (Sub s : subs) if (s.end > now() && ("model".equals(u.identity) ? s.model : s.user) == u.id) n++;
        return n;
    }
    int pointSum(int user, String type, long from) {
        int n = 0;
        for (Points p : points) if (p.user == user && p.createdAt >= from && (type == null || type.equals(p.type))) n += p.points;
        return n;
    }
    int commentCount(int tip) { int n = 0; for (Comment c : comments) if (c.tip == tip) n++; return n; }
    Set<Integer> likers(int tip) { Set<Integer> s = likes.get(tip); if (s == null) likes.put(tip, s = new HashSet<Integer>()); return s; }
    Collect collect(Integer user, int tip) { if (user != null) for (Collect c : collects) if (c.user == user && c.tip == tip) return c; return null; }
    Points addPoints(int model, int actor, String type, int pts, int num, Integer goods, Integer mission) {
        Points p = new Points();
        p.id = id(); p.user = model; p.actor = actor; p.type = type; p.points = pts; p.goodsNum = num;
        p.goods = goods; p.mission = mission; p.createdAt = now();
        points.add(p);
        return p;
    }
    /** 给 to 发一条消息；extras 带上对方 from 的昵称、性别、头像 */
    void message(int to, User from, String type, Object... kv) {
        Message m = new Message();
        m.id = id(); m.to = to; m.from = from.id; m.createdAt = now();
        m.extras = Server.m("type", type, "user_nickname", from.s("nickname"), "user_sex", from.s("sex"), "user_filefk", from.s("filefk"));
        m.extras.putAll(Server.m(kv));
        messages.add(m);
    }

    /** 随时间发生的事：任务超时取消（待接 5 小时、进行中 3 天，任务卡退回），订阅到期前 3 天提醒 */
    void tick() {
        for (Mission m : missions) {
            long idle = now() - m.updatedAt;
            if (("check".equals(m.status) && idle > 5 * HOUR) || ("doing".equals(m.status) && idle > 3 * DAY)) {
                m.reason = "check".equals(m.status) ? "模特未在5小时内接受，任务自动取消" : "模特未在3天内完成，任务自动取消";
                m.status = "cancel";
                m.updatedAt = now();
                refundCard(m);
            }
        }
        for (Sub s : subs) {
            if (!s.reminded && s.end > now() && s.end - now() < 3 * DAY) {
                s.reminded = true;
                message(s.user, user(s.model), "subscribe_remind", "expiring_date", iso(s.end));
            }
        }
    }
    void refundCard(Mission m) { if (m.card != null) give(m.sender, m.card, 1); m.card = null; }

    // ---------- 商城目录与轮播图（catalogue.json） ----------
    void load() throws IOException {
        InputStream in = Data.class.getResourceAsStream("catalogue.json");
        if (in == null) in = new FileInputStream(new File("stubs/server/catalogue.json"));
        JsonObject cat;
        try { cat = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject(); } finally { in.close(); }
        for (JsonElement e : cat.getAsJsonArray("goods")) {
            JsonObject o = e.getAsJsonObject();
            Goods g = new Goods();
            g.id = id(); g.category = o.get("category").getAsString(); g.name = o.get("name").getAsString();
            g.coin = o.get("coin").getAsInt(); g.points = o.get("points").getAsInt();
            g.value = o.has("value") ? o.get("value").getAsString() : "";
            g.photo = picture(o.get("color").getAsString());
            goods.add(g);
        }
        for (JsonElement e : cat.getAsJsonArray("slides")) {
            JsonObject o = e.getAsJsonObject();
            Slide s = new Slide();
            s.id = id(); s.type = o.get("type").getAsString(); s.content = o.get("content").getAsString();
            s.photo = picture(o.get("color").getAsString()); s.createdAt = now();
            slides.add(s);
        }
        videoThumb = png(0x303030);
    }
    /** 生成一张纯色占位图，存为文件，返回文件号 */
    private String picture(String color) throws IOException {
        FileRec f = new FileRec();
        f.id = String.valueOf(id()); f.name = f.id + ".png"; f.mime = "image/png";
        f.bytes = png(Integer.parseInt(color.replace("#", ""), 16));
        files.put(f.id, f);
        return f.id;
    }
    static byte[] png(int rgb) throws IOException {
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 120; x++)
            for (int y = 0; y < 120; y++)
                img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static List<String> strings(JsonArray a) {
        List<String> l = new ArrayList<String>();
        for (JsonElement e : a) l.add(e.getAsString());
        return l;
    }
    static <T> List<T> reversed(List<T> l) { List<T> r = new ArrayList<T>(l); Collections.reverse(r); return r; }
}
