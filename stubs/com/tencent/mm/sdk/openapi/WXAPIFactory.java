// Stand-in for the WeChat pay SDK: a local pay service that answers "cancelled" (-2) unless a test sets testErrCode; no network.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	public static volatile Integer testErrCode;

	public static IWXAPI createWXAPI(Context context, String appId) {
		// Context and appId are ignored here, unlike the WeChat SDK, and sendReq returns false
		// until registerApp has been given the same id as req.appId.
		return new LocalWXAPI();
	}

	private static class LocalWXAPI implements IWXAPI {

		private String registeredAppId;

		@Override
		public boolean registerApp(String appId) {
			registeredAppId = appId;
			return true;
		}

		@Override
		public boolean sendReq(PayReq req, final IWXAPIEventHandler handler) {
			if (registeredAppId == null || !registeredAppId.equals(req.appId)) {
				return false;
			}
			Integer code = testErrCode;
			final PayResp resp = new PayResp();
			resp.errCode = code != null ? code : PayResp.ERR_USER_CANCEL;
			resp.errStr = resp.errCode == PayResp.ERR_USER_CANCEL ? "用户取消" : null;
			resp.prepayId = req.prepayId;
			resp.extData = req.extData;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					handler.onResp(resp);
				}
			});
			return true;
		}
	}
}
