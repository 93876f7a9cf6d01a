// Stand-in for the ShareSDK sign-in/sharing SDK: entry point handing out the local QQ and WeChat platforms.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		if (QQ.NAME.equals(name)) {
			return new QQ();
		}
		if (Wechat.NAME.equals(name)) {
			return new Wechat();
		}
		return null;
	}

	public static void removeCookieOnAuthorize(boolean remove) {
	}
}
