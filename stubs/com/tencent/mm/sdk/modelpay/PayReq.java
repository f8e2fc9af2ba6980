// 替身（stand-in）：代替微信开放平台 SDK 的 com.tencent.mm.sdk.modelpay.PayReq（微信支付请求）。
// 替身收下支付请求但不扣款，app 也没有支付结果页，所以不回答（见 openapi.WXApiStandIn）。
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * 微信支付请求：字段取自服务器下单后返回的数据
 */
public class PayReq extends BaseReq {

	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;

	@Override
	public int getType() {
		return ConstantsAPI.COMMAND_PAY_BY_WX;
	}
}
