/*
 * Copies the "resultStatus" and "result" entries out of the map returned by the Alipay SDK. Any
 * other key is ignored, and a key that is absent leaves its field null.
 */
package com.example.gazrey.model.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝支付结果：resultStatus、result
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(Map<String, String> rawResult) {
		for (String key : rawResult.keySet()) {
			if (TextUtils.equals(key, "resultStatus")) {
				resultStatus = rawResult.get(key);
			} else if (TextUtils.equals(key, "result")) {
				result = rawResult.get(key);
			}
		}
	}

	// 9000 为支付成功
	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
