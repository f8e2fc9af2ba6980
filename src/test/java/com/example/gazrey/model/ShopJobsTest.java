/*
 * Exercises the shop, top-up, gift pack, spending record, and the model's income and points
 * screens through Robolectric. Most state is set up directly on the backend through Client helpers
 * such as topUp, buy, json and form, then checked in the UI. Other tests drive the UI and then
 * check the backend. Screens load data asynchronously, so tests poll with waitFor instead of
 * asserting at once. The helpers at the end find a grid cell by gift name, click plus or minus a
 * given number of times, pick a top-up amount, and open a page from the main activity or any other
 * screen.
 */
package com.example.gazrey.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.Client.buy;
import static server.Client.goods;
import static server.Client.id;
import static server.Client.info;
import static server.Client.topUp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXApiStandIn;

import java.time.LocalDate;
import java.time.ZoneOffset;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.Client;
import server.Server;

/** 商城、充值、我的背包、消费记录、模特的收入与积分 */
public class ShopJobsTest extends AppTest {

	// 商城（个性礼包）里加减数量，看金币余额与合计，购买后金币扣掉、礼物进背包、写下消费记录
	@Test
	public void buyGiftsWithCoins() throws Exception {
		Client c = peer("13850000001", "normal");
		// topUp(c, 100) shows as 1000 coins in the shop below.
		topUp(c, 100);
		final View_shop shop = shop(login("13850000001", "pw"));
		final GridView grid = (GridView) shop.findViewById(R.id.gift_gridview);
		// cell returns null until the grid has laid out, so both the balance and the rose cell are
		// awaited.
		waitFor(() -> "1000".equals(text(shop, R.id.shop_money_coins_txt)) && cell(grid, "玫瑰") != null);
		cell(grid, "玫瑰").findViewById(R.id.gift_add).performClick();
		// One rose costs 10.
		assertEquals("10", text(shop, R.id.shop_buy_bottom_t2));          // 合计随点击就变
		add(grid, "玫瑰", 2);
		add(grid, "棒棒糖", 1);
		add(grid, "玫瑰", -1);
		// Clicks give roses 1+2-1 = 2 and one lollipop; 2×10 + 6 = 26, so a lollipop costs 6.
		assertEquals("26", text(shop, R.id.shop_buy_bottom_t2));
		click(shop, R.id.shop_buy_buybtn);
		// The purchase goes to the backend asynchronously; the shop finishes only on success.
		waitFor(shop::isFinishing);
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(shop).getResultCode());
		// 1000 - 26 = 974 coins left.
		assertEquals(974, info(c).get("coin").getAsInt());
		assertEquals(2, owned(c, "玫瑰"));
		assertEquals(1, owned(c, "棒棒糖"));
		// The newest record sits at index 0, since this user has made only this one purchase.
		JsonObject rec = c.get("buyRecord").data().get(0).getAsJsonObject();
		assertEquals(26, rec.get("total").getAsInt());
		assertTrue(rec.get("list").getAsString().contains("玫瑰×2"));
	}

	// 金币为 0、金币不够、一件也没选：都不买，后台不变
	@Test
	public void buyRefused() throws Exception {
		Client c = peer("13850000002", "normal");
		View_index index = login("13850000002", "pw");
		final View_shop shop = shop(index);
		final GridView grid = (GridView) shop.findViewById(R.id.gift_gridview);
		waitFor(() -> "0".equals(text(shop, R.id.shop_money_coins_txt)) && cell(grid, "玫瑰") != null);
		add(grid, "玫瑰", 1);
		click(shop, R.id.shop_buy_buybtn);
		// With zero coins the purchase is refused before any request, so no waitFor is needed.
		assertEquals("您的金币为0，请先购买金币", ShadowToast.getTextOfLatestToast());

		topUp(c, 5);
		// A new shop is opened so the balance is reloaded after the backend top-up.
		final View_shop shop2 = shop(index);
		final GridView grid2 = (GridView) shop2.findViewById(R.id.gift_gridview);
		// topUp(c, 5) shows as 50 coins.
		waitFor(() -> "50".equals(text(shop2, R.id.shop_money_coins_txt)) && cell(grid2, "香水") != null);
		click(shop2, R.id.shop_buy_buybtn);
		// Nothing selected is refused at once.
		assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
		add(grid2, "香水", 1);
		click(shop2, R.id.shop_buy_buybtn);
		// This refusal depends on the price, so it is awaited like a backend answer.
		waitFor(() -> "您的金币不足，无法购买，请先充值".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(shop2.isFinishing());
		// Nothing was spent, owned or recorded.
		assertEquals(50, info(c).get("coin").getAsInt());
		assertEquals(0, c.get("users/own").data().size());
		assertEquals(0, c.get("buyRecord").data().size());
	}

	// 四个分栏各是一类商品，购买只交当前分栏的数量；礼物的“?”打开礼物说明
	@Test
	public void shopTabsAndGiftHelp() throws Exception {
		Client c = peer("13850000003", "normal");
		topUp(c, 100);
		final View_shop shop = shop(login("13850000003", "pw"));
		final GridView gifts = (GridView) shop.findViewById(R.id.gift_gridview);
		waitFor(() -> cell(gifts, "玫瑰") != null);
		cell(gifts, "玫瑰").findViewById(R.id.gift_state).performClick();
		View_giftstate help = next(shop);
		assertTrue(texts(help.getWindow().getDecorView()).contains("礼物说明"));
		// This rose is added on the gifts tab and must not be bought later.
		add(gifts, "玫瑰", 1);

		click(shop, R.id.fl_t1);
		final GridView cards = (GridView) shop.findViewById(R.id.takecard_gridview);
		waitFor(() -> cell(cards, "订阅卡30天") != null && cell(cards, "订阅卡90天") != null);
		click(shop, R.id.fl_t3);
		final GridView tasks = (GridView) shop.findViewById(R.id.taskcard_gridview);
		waitFor(() -> cell(tasks, "美食卡") != null && cell(tasks, "自定义卡") != null);
		click(shop, R.id.fl_t4);
		final GridView lucks = (GridView) shop.findViewById(R.id.blessingcard_gridview);
		waitFor(() -> cell(lucks, "福卡") != null);
		add(lucks, "福卡", 2);
		// Two 福卡 at 30 each make 60.
		assertEquals("60", text(shop, R.id.shop_buy_bottom_t2));
		click(shop, R.id.shop_buy_buybtn);
		waitFor(shop::isFinishing);
		assertEquals(2, owned(c, "福卡"));
		// Only the visible tab's counts are submitted, so the earlier rose is not bought: 1000 -
		// 60 = 940.
		assertEquals(0, owned(c, "玫瑰"));
		assertEquals(940, info(c).get("coin").getAsInt());
	}

	// 没登录：购买和充值都要先登录
	@Test
	public void shopAsksToLogIn() {
		View_shop shop = shop(startApp());
		click(shop, R.id.shop_buy_buybtn);
		assertEquals("请先登录账号", ShadowToast.getTextOfLatestToast());
		// Cleared so the next assertion cannot pass on the first toast.
		ShadowToast.reset();
		click(shop, R.id.addmoney_btn);
		assertEquals("请先登录账号", ShadowToast.getTextOfLatestToast());
		// Neither button may start the top-up page without a login.
		assertNull(shadowOf(shop).getNextStartedActivity());
	}

	// 商城 → 充值，选 6 元、支付宝：后台建了订单，替身回答未付款，提示支付失败，金币不变；
	// 谁都能发的付款通知（没有签名、签名不对）后台不收，金币仍不变
	@Test
	public void topUpPaymentFails() throws Exception {
		Client c = peer("13850000004", "normal");
		View_shop shop = shop(login("13850000004", "pw"));
		click(shop, R.id.addmoney_btn);
		View_addmoney pay = next(shop);
		// Position 0 is the first amount in the grid.
		pick(pay, 0);
		click(pay, R.id.zfb_select);
		click(pay, R.id.pay_btn);
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
		assertEquals(0, info(c).get("coin").getAsInt());
		// The order number is read from the signed order string the page built.
		String no = Client.param(pay.string_sign, "out_trade_no");
		Client billing = new Client(server);
		// A notification without a sign field is rejected with 400.
		assertEquals(400, billing.form("order/notify", "out_trade_no", no, "trade_status", "TRADE_SUCCESS").code);
		// The backend answers 403 to this signed notification, and the coins stay at 0 below.
		assertEquals(403, billing.form("order/notify", "out_trade_no", no, "trade_status", "TRADE_SUCCESS", "sign", Server.sign(new byte[32], no, "TRADE_SUCCESS")).code);
		assertEquals(0, info(c).get("coin").getAsInt());
	}

	// 测试代码把后台的签名密钥交给支付宝替身，它才答已付款：后台收到签了名的付款通知，金币到账，商城的余额随之刷新
	@Test
	public void topUpPaidCreditsCoins() throws Exception {
		Client c = peer("13850000005", "normal");
		final View_shop shop = shop(login("13850000005", "pw"));
		waitFor(() -> "0".equals(text(shop, R.id.shop_money_coins_txt)));
		click(shop, R.id.addmoney_btn);
		// The intent is kept so receiveResult can hand the shop the result for that exact request.
		Intent started = shadowOf(shop).peekNextStartedActivity();
		View_addmoney pay = next(shop);
		pick(pay, 1);
		// With the backend's notify key, PayTask can sign the notification and answers paid.
		com.alipay.sdk.app.PayTask.key = server.notifyKey();
		try {
			click(pay, R.id.pay_btn);
			waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Reset in finally so a failure here cannot leave later payments paid.
			com.alipay.sdk.app.PayTask.key = null;
		}
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		// Position 1 gives 300 coins.
		assertEquals(300, info(c).get("coin").getAsInt());
		// The shop refreshes its balance only when it gets the top-up page's result.
		shadowOf(shop).receiveResult(started, Activity.RESULT_OK, null);
		waitFor(() -> "300".equals(text(shop, R.id.shop_money_coins_txt)));
	}

	// 没选金额不下单；微信：后台建单，请求交给微信（替身收下，不回答），金币不变；微信订单签了名的通知后台也不收
	@Test
	public void topUpWithWeChat() throws Exception {
		Client c = peer("13850000006", "normal");
		View_shop shop = shop(login("13850000006", "pw"));
		click(shop, R.id.addmoney_btn);
		View_addmoney pay = next(shop);
		click(pay, R.id.wx_select);
		click(pay, R.id.pay_btn);
		// Without an amount no order is made.
		assertEquals("请选择您要充值的金币", ShadowToast.getTextOfLatestToast());
		// Cleared so the wait below sees only this request.
		WXApiStandIn.lastPay = null;
		pick(pay, 0);
		click(pay, R.id.pay_btn);
		waitFor(() -> WXApiStandIn.lastPay != null);
		assertTrue(WXApiStandIn.lastPay.prepayId.startsWith("T"));
		assertEquals("Sign=WXpay", WXApiStandIn.lastPay.packageValue);
		String no = WXApiStandIn.lastPay.prepayId;
		// Even a notification signed with the right key is refused for a WeChat order number.
		assertEquals(400, new Client(server).form("order/notify", "out_trade_no", no, "trade_status", "TRADE_SUCCESS", "sign", Server.sign(server.notifyKey(), no, "TRADE_SUCCESS")).code);
		assertEquals(0, info(c).get("coin").getAsInt());
	}

	// 我的 → 我的礼包：拥有的商品、数量与价格；从个人中心进来时右上角去商城
	@Test
	public void giftPackShowsOwnedGoods() throws Exception {
		Client c = peer("13850000007", "normal");
		// 10 top-up units give 100 coins, enough for two roses (20) and one 福卡 (30).
		topUp(c, 10);
		buy(c, "present", "玫瑰", 2);
		buy(c, "luck", "福卡", 1);
		View_index index = login("13850000007", "pw");
		final View_myself_giftpack pack = open(index, R.id.account_myself_layout5);
		waitFor(() -> texts(pack.getWindow().getDecorView()).contains("玫瑰"));
		String shown = texts(pack.getWindow().getDecorView()).toString();
		// texts joins the shown strings with ", ", hence the empty item after 拥有.
		assertTrue(shown, shown.contains("玫瑰, 金币 10, 拥有 , 2") && shown.contains("福卡, 金币 30, 拥有 , 1"));
		// Opened from the personal centre, the go-to-shop bar is shown.
		assertEquals(View.VISIBLE, pack.findViewById(R.id.giftpack_title_bottom_layout).getVisibility());
		click(pack, R.id.image_right);
		assertEquals(View_shop.class.getName(), shadowOf(pack).getNextStartedActivity().getComponent().getClassName());
	}

	// 背包是空的：显示 no_goods；从商城的“我的礼包”进来不显示去商城的栏
	@Test
	public void giftPackEmptyFromShop() {
		peer("13850000008", "normal");
		View_shop shop = shop(login("13850000008", "pw"));
		click(shop, R.id.myselfgift);
		final View_myself_giftpack pack = next(shop);
		waitFor(() -> pack.findViewById(R.id.myselfgift_empty_img).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, pack.findViewById(R.id.myselfgift_list).getVisibility());
		assertEquals(View.GONE, pack.findViewById(R.id.giftpack_title_bottom_layout).getVisibility());
	}

	// 我的 → 收支记录：每次购买一行（商品、金币），金币余额；充值去充值页，本页关闭
	@Test
	public void spendingRecords() throws Exception {
		Client c = peer("13850000009", "normal");
		topUp(c, 100);
		buy(c, "present", "玫瑰", 2);
		buy(c, "subscribe", "订阅卡30天", 1);
		View_index index = login("13850000009", "pw");
		final View_myself_expense exp = open(index, R.id.account_myself_layout6);
		// topUp(c, 100) gives 1000 coins; 1000 - 20 - 300 = 680.
		waitFor(() -> "680".equals(text(exp, R.id.myself_expense_addmoney_coins))
				&& texts(exp.getWindow().getDecorView()).contains("玫瑰×2"));
		String shown = texts(exp.getWindow().getDecorView()).toString();
		assertTrue(shown, shown.contains("订阅卡30天×1") && shown.contains("300") && shown.contains("20"));
		click(exp, R.id.myself_expense_addmoney_btn);
		assertEquals(View_addmoney.class.getName(), shadowOf(exp).getNextStartedActivity().getComponent().getClassName());
		assertTrue(exp.isFinishing());
	}

	// 模特 → 账户余额：累计收益、剩余收益、金币；收益记录按月
	@Test
	public void modelIncome() throws Exception {
		Client model = peer("13850000010", "model");
		Client fan = peer("13850000011", "normal");
		topUp(fan, 10);
		buy(fan, "present", "玫瑰", 2);
		// The fan sends both roses to the model by id; the roses are worth 20 coins.
		fan.json("present", "{'user_id':" + id(model) + ",'goods':[{'goods_id':" + goods(fan, "present", "玫瑰") + ",'goods_num':2}]}");
		View_index index = login("13850000010", "pw");
		final View_account_myself_difference money = open(index, R.id.model_myself_money_layout);
		// Those 20 coins show as 1.0 total earnings.
		waitFor(() -> "1.0".equals(text(money, R.id.account_myself_sub__difference)));
		assertEquals("1.0", text(money, R.id.account_myself_resdiual_difference));
		assertEquals("0.0", text(money, R.id.account_myself_difference));
		final View_history_record rec = open(money, R.id.account_myself_resdiual_difference_history);
		LocalDate today = LocalDate.now(ZoneOffset.UTC);
		// The month label uses the UTC date, so it matches the backend's record month.
		final String month = today.getYear() + "年" + today.getMonthValue() + "月收益";
		waitFor(() -> texts(rec.getWindow().getDecorView()).contains(month));
		assertTrue(texts(rec.getWindow().getDecorView()).contains("1.0"));
		click(money, R.id.account_myself_difference_addmoney);
		assertEquals(View_addmoney.class.getName(), shadowOf(money).getNextStartedActivity().getComponent().getClassName());
	}

	// 模特 → 我的积分：礼物、订阅、任务、福卡的积分与收到的礼物数；历史积分
	@Test
	public void modelPoints() throws Exception {
		Client model = peer("13850000012", "model");
		earnPoints(model, "13850000013", "13850000014");
		View_index index = login("13850000012", "pw");
		final View_model_myself_integration points = open(index, R.id.model_myself_layout1);
		// 10 + 300 + 100 + 30 = 440, the four sources set up by earnPoints.
		waitFor(() -> "440".equals(text(points, R.id.integration_totla)));
		assertEquals("10", text(points, R.id.integration_present));
		assertEquals("300", text(points, R.id.integration_subscribe));
		assertEquals("100", text(points, R.id.integration_mission));
		assertEquals("30", text(points, R.id.integration_luck));
		assertEquals("1", text(points, R.id.integration_present_count));
		final View_history_integer hist = open(points, R.id.integration_layout2);
		waitFor(() -> texts(hist.getWindow().getDecorView()).contains("该用户赠送了您礼物,增加积分10"));
		assertTrue(texts(hist.getWindow().getDecorView()).contains("u13850000013"));
	}

	// 其余四种积分历史：订阅（起止日期）、任务（类型、需求、积分）、收到的礼物、福卡
	@Test
	public void modelPointHistories() throws Exception {
		Client model = peer("13850000015", "model");
		earnPoints(model, "13850000016", "13850000017");
		View_index index = login("13850000015", "pw");
		View_model_myself_integration points = open(index, R.id.model_myself_layout1);
		final String day = LocalDate.now(ZoneOffset.UTC).toString();
		// A 30-day card ends 30 days after today's UTC date.
		final String end = LocalDate.now(ZoneOffset.UTC).plusDays(30).toString();
		final View_history_take take = open(points, R.id.integration_layout3);
		waitFor(() -> texts(take.getWindow().getDecorView()).contains("u13850000016"));
		String shown = texts(take.getWindow().getDecorView()).toString();
		assertTrue(shown, shown.contains("订阅时间" + day) && shown.contains("到期时间" + end));
		final View_history_div div = open(points, R.id.integration_layout4);
		waitFor(() -> texts(div.getWindow().getDecorView()).contains("u13850000016"));
		shown = texts(div.getWindow().getDecorView()).toString();
		assertTrue(shown, shown.contains("照片任务") && shown.contains("美食:") && shown.contains("水果") && shown.contains("100"));
		final View_history_gift gift = open(points, R.id.integration_layout5);
		waitFor(() -> texts(gift.getWindow().getDecorView()).contains("u13850000016赠送给您的礼物"));
		shown = texts(gift.getWindow().getDecorView()).toString();
		assertTrue(shown, shown.contains("玫瑰") && shown.contains("X 1"));
		final View_myintegration_historyfu fu = open(points, R.id.integration_layout6);
		waitFor(() -> texts(fu.getWindow().getDecorView()).contains("该用户使用福卡观看您的任务,增加积分30"));
		assertTrue(texts(fu.getWindow().getDecorView()).contains("u13850000017"));
	}

	// ---------- 工具 ----------

	static int owned(Client c, String name) throws Exception {
		// Returns 0 when the user owns none of that good.
		for (JsonElement e : c.get("users/own").data())
			if (e.getAsJsonObject().get("name").getAsString().equals(name)) return e.getAsJsonObject().get("num").getAsInt();
		return 0;
	}

	/** 模特得到四种积分：fan 送一朵玫瑰（10）、用 30 天订阅卡订阅（300）、发美食任务并评价（100）；viewer 用福卡看任务成果（30） */
	static void earnPoints(Client model, String fanPhone, String viewerPhone) throws Exception {
		// The model's id is needed in every request that targets the model.
		int m = id(model);
		Client fan = peer(fanPhone, "normal");
		// 100 top-up units give 1000 coins, enough for the rose, the subscription card and the
		// mission card.
		topUp(fan, 100);
		buy(fan, "present", "玫瑰", 1);
		buy(fan, "subscribe", "订阅卡30天", 1);
		buy(fan, "mission", "美食卡", 1);
		fan.json("present", "{'user_id':" + m + ",'goods':[{'goods_id':" + goods(fan, "present", "玫瑰") + ",'goods_num':1}]}");
		assertEquals(200, fan.get("subscribe", "id", "" + m, "goodsfk", "" + goods(fan, "subscribe", "订阅卡30天")).code);
		fan.json("mission", "{'user_id':" + m + ",'func':'food','need':'水果','type':'picture'}");
		// The mission only earns points after the model accepts it, uploads media and the fan
		// rates it, in that order.
		String mission = model.get("mission/mineByStatus", "status", "todo").data().get(0).getAsJsonObject().get("id").getAsString();
		model.form("mission/check", "id", mission, "result", "true");
		model.form("mission/upload", "id", mission, "type", "picture", "media", "1");
		assertEquals(200, fan.form("mission/evaluate", "id", mission, "evaluation", "5", "reason", "好").code);
		Client viewer = peer(viewerPhone, "normal");
		// 3 units give 30 coins, exactly one 福卡.
		topUp(viewer, 3);
		buy(viewer, "luck", "福卡", 1);
		assertEquals(200, viewer.get("luck", "id", mission).code);
	}

	/** 点 from 上的 id，进入它打开的页面；在主框架上先到“我的”，等那一项出现（模特的页面要等身份回来） */
	static <T extends Activity> T open(final Activity from, final int id) {
		// Only the main activity needs the "my" tab first; other screens click the id directly.
		if (from instanceof View_index) {
			click(from, R.id.ini_radiobtn5);
			// On the main activity the item may be present but hidden until the user's role
			// arrives, so it must be both found and shown.
			waitFor(() -> from.findViewById(id) != null && from.findViewById(id).isShown());
		}
		click(from, id);
		return next(from);
	}

	/** 商城格子里 name 那一格点 n 次“+”（n 为负：点“−”），再让界面重新布局（合计在重绑时写上） */
	static void add(GridView grid, String name, int n) {
		// Math.abs makes a negative n click minus |n| times; n = 0 clicks nothing.
		for (int i = 0; i < Math.abs(n); i++) cell(grid, name).findViewById(n > 0 ? R.id.gift_add : R.id.gift_minus).performClick();
		passTime(100);
	}

	/** 充值页点第 position 个金额 */
	static void pick(View_addmoney pay, int position) {
		// Waits before clicking so the grid has laid out its children; getChildAt would otherwise
		// return null.
		passTime(100);
		((GridView) pay.findViewById(R.id.addmoney_gridview)).getChildAt(position).findViewById(R.id.money_image).performClick();
	}

	/** 首页底部的“商城” */
	static View_shop shop(View_index index) {
		// The shop is the third bottom tab.
		click(index, R.id.ini_radiobtn3);
		return next(index);
	}

	/** 商城格子里名字为 name 的那一格 */
	static View cell(GridView grid, String name) {
		// Only laid-out cells are searched, so a name that is not yet shown returns null.
		for (int i = 0; i < grid.getChildCount(); i++) {
			View v = grid.getChildAt(i);
			if (name.equals(((TextView) v.findViewById(R.id.gift_name)).getText().toString())) return v;
		}
		return null;
	}
}
