// Stand-in for the WeChat pay SDK: the app's handle to the pay service.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	/**
	 * The handler is passed in directly here, whereas the WeChat SDK's sendReq takes only the
	 * request and delivers the answer through handleIntent.
	 */
	boolean sendReq(PayReq req, IWXAPIEventHandler handler);
}
