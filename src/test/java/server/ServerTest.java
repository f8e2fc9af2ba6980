package server;

import server.Client.Res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static server.Client.goods;
import static server.Client.id;
import static server.Client.param;
import static server.Client.row;
import static server.Client.topUp;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLDecoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** 后端自己的规则，经 HTTP、按应用发送的样子（表单、JSON、cookie）来测 */
public class ServerTest {
    Server server;

    @Before public void up() throws IOException { server = Server.start(0); }
    @After public void down() { server.stop(); }

    // ---------- 会话与登录 ----------
    @Test public void sessionCookieRegistrationAndLogin() throws Exception {
        Client c = new Client(server);
        Res first = c.get("users/checkUnique/13900000001");
        assertTrue(first.json.getAsJsonObject("data").get("unique").getAsBoolean());
        assertTrue(first.setCookie.matches("sid=\\w+; Path=/")); // 一个 cookie，Path=/，没有 Version
        String sid = c.cookie;
        assertEquals(401, c.get("users/getUserInfo").code);

        c.form("users/requestAuCode", "mobile", "13900000001", "goal", "/users/regist");
        Res wrong = c.form("users/checkAuCode", "au_code", "000000".equals(server.lastCode("13900000001")) ? "111111" : "000000");
        assertEquals(400, wrong.code);
        assertEquals(0, wrong.json.get("success").getAsInt());
        assertEquals(1, c.form("users/checkAuCode", "au_code", server.lastCode("13900000001")).json.get("success").getAsInt());
        Res reg = c.form("users/regist", "password", "secret", "type", "model");
        assertNull(reg.setCookie);                                    // 登录到原来的会话，不换 sid
        assertEquals(sid, c.cookie);
        JsonObject me = c.get("users/getUserInfo", "select", "[\"identity\"]").json.getAsJsonObject("data");
        assertEquals("model", me.get("identity").getAsString());
        assertEquals("0", me.get("coin").getAsString());
        assertFalse(c.get("users/checkUnique/13900000001").json.getAsJsonObject("data").get("unique").getAsBoolean());

        assertEquals(1, c.get("users/logout").json.get("success").getAsInt());
        assertEquals(401, c.get("users/getUserInfo").code);
        assertEquals(400, c.form("users/login", "mobile", "13900000001", "password", "wrong").code);
        assertEquals(me.get("id").getAsInt(), c.form("users/login", "mobile", "13900000001", "password", "secret").json.getAsJsonObject("data").get("id").getAsInt());
        assertEquals(200, c.get("users/getUserInfo").code);

        Client w = new Client(server);
        Res wx = w.form("users/loginByWechat", "account", "openid-1");
        assertTrue(wx.json.get("isNew").getAsBoolean());
        assertEquals("normal", wx.json.get("type").getAsString());
        Res again = new Client(server).form("users/loginByWechat", "account", "openid-1");
        assertFalse(again.json.get("isNew").getAsBoolean());
        assertEquals(wx.json.get("id").getAsInt(), again.json.get("id").getAsInt());
    }

    // ---------- 充值与金币 ----------
    @Test public void coinsComeOnlyFromPaidOrdersAndPayForGoods() throws Exception {
        Client fan = register("13900000002", "normal"), model = register("13900000003", "model");
        int rose = goods(fan, "present", "玫瑰"), candy = goods(fan, "present", "棒棒糖");
        Res poor = fan.json("goods/buy", "[{'goods_id':" + rose + ",'num':1}]");
        assertEquals(400, poor.code);                                  // 金币不足：4xx + success 0
        assertEquals(0, poor.json.get("success").getAsInt());

        String order = fan.json("order/alipay/createTrade", "{'money':6.0}").json.get("data").getAsString();
        assertEquals("http://127.0.0.1:" + server.port() + "/order/notify", URLDecoder.decode(param(order, "notify_url"), "UTF-8"));
        JsonObject wx = fan.json("order/weixin/createTrade", "{'money':30.0}").json.getAsJsonObject("AppData");
        assertNotNull(wx.get("prepayid").getAsString());
        assertEquals(0, coin(fan));                                   // 下单不加金币
        Client billing = new Client(server);
        String no = param(order, "out_trade_no"), sign = Server.sign(server.notifyKey(), no, "TRADE_SUCCESS");
        assertEquals("success", billing.form("order/notify", "out_trade_no", no, "trade_status", "TRADE_SUCCESS", "sign", sign).text);
        billing.form("order/notify", "out_trade_no", no, "trade_status", "TRADE_SUCCESS", "sign", sign);
        assertEquals(60, coin(fan));                                  // 6 元 = 60 金币，只加一次

        assertEquals(1, fan.json("goods/buy", "[{'goods_id':" + rose + ",'num':2},{'goods_id':" + candy + ",'num':1}]").json.get("success").getAsInt());
        assertEquals(60 - 26, coin(fan));
        assertEquals(2, row(fan.get("users/own", "type", "present").data(), "goods_id", rose).get("num").getAsInt());
        assertEquals(26, fan.get("buyRecord").data().get(0).getAsJsonObject().get("total").getAsInt());
        assertEquals(26, model.get("costRank/total/3").data().get(0).getAsJsonObject().get("total").getAsInt());

        int modelId = id(model);
        assertEquals(400, fan.json("present", "{'user_id':" + modelId + ",'goods':[{'goods_id':" + rose + ",'goods_num':3}]}").code);
        assertEquals(1, fan.json("present", "{'user_id':" + modelId + ",'goods':[{'goods_id':" + rose + ",'goods_num':2}]}").json.get("success").getAsInt());
        JsonObject total = model.get("users/getPointsTotal").json.getAsJsonObject("result");
        assertEquals(20, total.get("present").getAsInt());
        assertEquals(2, total.get("present_count").getAsInt());
        assertEquals(rose, row(fan.get("present/getPresentsToday/" + modelId).data(), "total", 2).getAsJsonObject("goodsfk").get("id").getAsInt());
        assertEquals(modelId, fan.get("pointsRank/month/10").data().get(0).getAsJsonObject().get("id").getAsInt());
    }

    // ---------- 订阅到期 ----------
    @Test public void subscriptionOpensSubscribeTipsUntilItEnds() throws Exception {
        Client fan = register("13900000004", "normal"), model = register("13900000005", "model");
        int modelId = id(model);
        model.json("tips/", "{'type':'subscribe','media':['1'],'content_type':'picture','content':'only for fans'}");
        int tip = model.get("tips/getUserSubscribeList/" + modelId).data().get(0).getAsJsonObject().get("id").getAsInt();
        assertEquals(403, fan.get("tips/getUserSubscribeList/" + modelId, "last_id", "").code);
        assertEquals(403, fan.get("tips/getDetail/" + tip).code);

        topUp(fan, 30);
        int card = goods(fan, "subscribe", "订阅卡30天");
        fan.json("goods/buy", "[{'goods_id':" + card + ",'num':1}]");
        assertEquals(1, fan.get("subscribe?id=" + modelId + "&goodsfk=" + card).json.get("success").getAsInt());
        assertEquals(400, fan.get("subscribe?id=" + modelId + "&goodsfk=" + card).code);   // 卡用完了
        assertEquals(1, fan.get("tips/getUserSubscribeList/" + modelId, "last_id", "").data().size());
        assertEquals(200, fan.get("tips/getDetail/" + tip).code);
        assertEquals(1, fan.get("tips/getFollowSubscribeList", "last_id", "").data().size());
        JsonObject pts = model.get("users/getPointsHistory", "type", "subscribe").data().get(0).getAsJsonObject();
        assertEquals(300, pts.get("points").getAsInt());
        assertNotEquals(pts.get("start_date").getAsString(), pts.get("end_date").getAsString());
        assertEquals(1, model.get("users/getUserInfo").json.getAsJsonObject("data").get("subsc_count").getAsInt());

        server.advance(28 * Data.DAY);
        assertTrue(fan.get("users/unReadMessage").json.toString().contains("subscribe_remind")); // 到期前 3 天提醒
        server.advance(3 * Data.DAY);
        assertEquals(403, fan.get("tips/getUserSubscribeList/" + modelId, "last_id", "").code);
        assertEquals(403, fan.get("tips/getDetail/" + tip).code);
        assertEquals(0, fan.get("tips/getFollowSubscribeList", "last_id", "").data().size());
        assertEquals(1, fan.get("subscribe/getList", "last_id", "").data().size()); // 过期的仍列出，可续订
        assertEquals(200, model.get("tips/getDetail/" + tip).code);                 // 模特本人总能看
    }

    // ---------- 任务状态 ----------
    @Test public void missionGoesCheckDoingEvaluateFinishAndRejectsOrTimesOut() throws Exception {
        Client fan = register("13900000006", "normal"), model = register("13900000007", "model"), other = register("13900000008", "normal");
        int modelId = id(model), food = goods(fan, "mission", "美食卡");
        String task = "{'user_id':" + modelId + ",'func':'food','need':'水果','type':'picture'}";
        assertEquals(0, fan.json("mission", task).json.get("success").getAsInt());   // 没有任务卡
        topUp(fan, 30);
        fan.json("goods/buy", "[{'goods_id':" + food + ",'num':1}]");
        assertEquals(1, fan.json("mission", task).json.get("success").getAsInt());
        JsonObject m = model.get("mission/mineByStatus", "status", "todo").data().get(0).getAsJsonObject();
        assertEquals("check", m.get("status").getAsString());
        assertEquals("food", m.get("func").getAsString());
        int mid = m.get("id").getAsInt();
        assertTrue(model.get("users/unReadMessage").json.toString().contains("mission_create"));

        model.json("mission/check", "{'id':" + mid + ",'result':false,'reason':'太忙'}");
        m = fan.get("mission/releaseByStatus", "status", "finish", "last_id", "").data().get(0).getAsJsonObject();
        assertEquals("reject", m.get("status").getAsString());
        assertEquals("太忙", m.get("reason").getAsString());
        assertEquals(1, row(fan.get("users/own").data(), "goods_id", food).get("num").getAsInt()); // 卡退回
        assertEquals(1, fan.json("mission/updateReject", "{'id':'" + mid + "','result':true,'func':'food','need':'蛋糕'}").json.get("success").getAsInt());
        assertEquals(0, fan.get("users/own").data().size());
        assertEquals(400, fan.json("mission/evaluate", "{'id':" + mid + ",'evaluation':5,'reason':'x'}").code); // 还没交成果

        model.json("mission/check", "{'id':" + mid + ",'result':true}");
        assertEquals("doing", model.get("mission/mineByStatus", "status", "todo").data().get(0).getAsJsonObject().get("status").getAsString());
        model.json("mission/upload", "{'type':'picture','media':['7','8'],'content':'做好了','id':'" + mid + "'}");
        JsonObject t = other.get("tips/getUserMissionList/" + modelId, "last_id", "").data().get(0).getAsJsonObject();
        assertEquals("evaluate", t.get("mission_status").getAsString());
        assertEquals("7", t.get("media").getAsString());
        int tip = t.get("id").getAsInt();
        assertEquals(200, fan.get("tips/getDetail/" + tip).code);
        assertEquals(403, other.get("tips/getDetail/" + tip).code);
        assertEquals(400, other.get("luck", "id", "" + mid).code);       // 没有福卡
        topUp(other, 6);
        other.json("goods/buy", "[{'goods_id':" + goods(other, "luck", "福卡") + ",'num':1}]");
        assertEquals(1, other.get("luck", "id", "" + mid).json.get("success").getAsInt());
        assertEquals(200, other.get("tips/getDetail/" + tip).code);

        fan.json("mission/evaluate", "{'id':" + mid + ",'evaluation':4,'reason':'很好'}");
        t = other.get("tips/getUserMissionList/" + modelId).data().get(0).getAsJsonObject();
        assertEquals("finish", t.get("mission_status").getAsString());
        assertEquals(4, t.get("mission_evaluation").getAsInt());
        JsonObject total = model.get("users/getPointsTotal").json.getAsJsonObject("result");
        assertEquals(100, total.get("mission").getAsInt());
        assertEquals(30, total.get("luck").getAsInt());

        fan.json("goods/buy", "[{'goods_id':" + food + ",'num':1}]");
        fan.json("mission", task);
        server.advance(6 * Data.HOUR);                                   // 5 小时没接 → 取消，卡退回
        assertEquals("cancel", fan.get("mission/releaseByStatus", "status", "finish").data().get(0).getAsJsonObject().get("status").getAsString());
        assertEquals(0, model.get("mission/mineByStatus", "status", "todo").data().size());
        assertEquals(1, row(fan.get("users/own").data(), "goods_id", food).get("num").getAsInt());
    }

    // ---------- 帮助 ----------
    Client register(String phone, String type) throws IOException { return Client.register(server, phone, type); }
    static int coin(Client c) throws IOException { return c.get("users/getUserInfo", "select", "[\"coin\"]").json.getAsJsonObject("data").get("coin").getAsInt(); }

}
