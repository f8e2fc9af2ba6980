// 替身（stand-in）：代替支付宝 SDK 的 com.alipay.sdk.app.PayTask（此处没有可用的支付宝 SDK 包，也不能真付款）。
// payV2 默认回答“未付款”：resultStatus "6001"（用户中途取消）。
// 只有测试代码把后台的签名密钥（server.Server.notifyKey()）交给 key，这时回答“已付款”（"9000"），
// 并且像支付宝那样通知商户后台订单已付：
//   从订单串（& 分隔的 key=value，值经 URL 编码）里取出 notify_url（URL 解码后）和 out_trade_no，
//   向 notify_url 发 POST，表单字段 out_trade_no=<订单号>&trade_status=TRADE_SUCCESS&sign=<签名>
//   （application/x-www-form-urlencoded，UTF-8；签名 = 用 key 算的 HMAC-SHA256("out_trade_no=<订单号>&trade_status=TRADE_SUCCESS")，十六进制）。
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class PayTask {

	/**
	 * 签付款通知的密钥，默认 null（回答未付款）。只由测试代码设置，设为后台的 notifyKey()；app 代码不得设置它。
	 */
	public static byte[] key = null;

	/**
	 * @param activity 付款页面所在的 Activity（替身没有付款页面可显示，不用它）
	 */
	public PayTask(Activity activity) {
	}

	/**
	 * 付款。会阻塞，要在子线程调用。
	 * @param orderInfo   后台签好的订单串
	 * @param showLoading 是否显示等待框（替身立即回答，不显示）
	 * @return resultStatus、result、memo
	 */
	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		Map<String, String> result = new HashMap<String, String>();
		// Without a key the stub answers 6001 at once and shows nothing, whereas Alipay's PayTask
		// opens its payment page and waits for the user.
		if (key == null) {
			result.put("resultStatus", "6001");
			result.put("result", "");
			result.put("memo", "用户中途取消");
			return result;
		}
		Map<String, String> order = parseOrder(orderInfo);
		String outTradeNo = order.get("out_trade_no");
		String notifyUrl = order.get("notify_url");
		if (notifyUrl != null) {
			// Here the app's own process posts the paid notice. With Alipay, the notice comes from
			// Alipay's servers, not from the device.
			notify(notifyUrl, outTradeNo);
		} else {
			Log.w("PayTask", "订单串里没有 notify_url，无法通知后台");
		}
		result.put("resultStatus", "9000");
		result.put("result", "out_trade_no=" + outTradeNo + "&trade_status=TRADE_SUCCESS");
		result.put("memo", "");
		return result;
	}

	/**
	 * 拆开订单串：& 分隔的 key=value，值做 URL 解码
	 */
	private Map<String, String> parseOrder(String orderInfo) {
		Map<String, String> order = new HashMap<String, String>();
		for (String pair : orderInfo.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				try {
					order.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return order;
	}

	/**
	 * 异步通知：POST out_trade_no、trade_status=TRADE_SUCCESS 和签名 sign 到 notify_url
	 */
	private void notify(String notifyUrl, String outTradeNo) {
		HttpURLConnection conn = null;
		try {
			String no = outTradeNo == null ? "" : outTradeNo;
			String body = "out_trade_no=" + URLEncoder.encode(no, "UTF-8")
					+ "&trade_status=TRADE_SUCCESS&sign=" + sign("out_trade_no=" + no + "&trade_status=TRADE_SUCCESS");
			byte[] bytes = body.getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(notifyUrl).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				Log.w("PayTask", "通知后台失败：HTTP " + code);
			}
		} catch (IOException | GeneralSecurityException e) {
			Log.w("PayTask", "通知后台失败", e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 用 key 算 HMAC-SHA256，十六进制
	 */
	private static String sign(String text) throws GeneralSecurityException, UnsupportedEncodingException {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key, "HmacSHA256"));
		StringBuilder sb = new StringBuilder();
		for (byte b : mac.doFinal(text.getBytes("UTF-8"))) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
