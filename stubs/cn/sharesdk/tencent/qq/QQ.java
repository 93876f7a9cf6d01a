// Stand-in for the ShareSDK QQ platform: answers with one fixed local test account.
package cn.sharesdk.tencent.qq;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;

public class QQ extends Platform {

	public static final String NAME = "QQ";

	private static final String USER_NAME = "QQ测试用户";
	private static final String USER_ICON = "";
	private static final String USER_ID = "qq-openid-0001";

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected PlatformDb testAccount() {
		return newDb(USER_NAME, USER_ICON, USER_ID);
	}

	/**
	 * Same fixed map on every call; ShareSDK builds this map from the QQ server's user-info
	 * answer.
	 */
	@Override
	protected HashMap<String, Object> testUserInfo() {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("nickname", USER_NAME);
		res.put("figureurl_qq_2", USER_ICON);
		res.put("gender", "男");
		return res;
	}
}
