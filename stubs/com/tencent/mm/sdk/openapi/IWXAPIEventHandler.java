// Stand-in for the WeChat pay SDK: receives the answer to a pay request.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayResp;

public interface IWXAPIEventHandler {

	/**
	 * Only onResp exists here, while the WeChat SDK's handler also declares onReq.
	 */
	void onResp(PayResp resp);
}
