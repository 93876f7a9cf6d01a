// Stand-in for the ShareSDK sign-in/sharing SDK: a platform that signs in one local test account, without network.
package cn.sharesdk.framework;

import java.util.HashMap;

import android.os.Handler;
import android.os.Looper;

public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;

	private PlatformActionListener listener;

	private PlatformDb db = new PlatformDb(null, null, null);

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Empty in this stub, so the flag has no effect; in ShareSDK, passing true turns off single
	 * sign-on through the installed client app.
	 */
	public void SSOSetting(boolean disabled) {
	}

	public void showUser(String account) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				db = testAccount();
				if (listener != null) {
					listener.onComplete(Platform.this, ACTION_USER_INFOR, testUserInfo());
				}
			}
		});
	}

	public PlatformDb getDb() {
		return db;
	}

	public abstract String getName();

	public void removeAccount() {
		db = new PlatformDb(null, null, null);
	}

	protected static PlatformDb newDb(String userName, String userIcon, String userId) {
		return new PlatformDb(userName, userIcon, userId);
	}

	protected abstract PlatformDb testAccount();

	protected abstract HashMap<String, Object> testUserInfo();
}
