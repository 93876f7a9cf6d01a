// Stand-in for the WeChat pay SDK: a pay request.
package com.tencent.mm.sdk.modelpay;

public class PayReq {

	/**
	 * Only three fields exist here, while the WeChat SDK's PayReq also carries partnerId,
	 * nonceStr, timeStamp, packageValue and sign.
	 */
	public String appId;
	public String prepayId;
	public String extData;
}
