// Stand-in for the ShareSDK WeChat platform: answers with one fixed local test account.
package cn.sharesdk.wechat.friends;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	private static final String USER_NAME = "微信测试用户";
	private static final String USER_ICON = "";
	private static final String USER_ID = "wx-openid-0001";

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected PlatformDb testAccount() {
		return newDb(USER_NAME, USER_ICON, USER_ID);
	}

	/**
	 * Same fixed map on every call; ShareSDK builds this map from the WeChat server's user-info
	 * answer.
	 */
	@Override
	protected HashMap<String, Object> testUserInfo() {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("nickname", USER_NAME);
		res.put("headimgurl", USER_ICON);
		res.put("sex", Integer.valueOf(1));
		res.put("openid", USER_ID);
		return res;
	}
}
