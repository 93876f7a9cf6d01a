// Stand-in for the Easemob chat SDK: a local chat session that any non-empty user can open.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;

public class EMChatManager {

	private static final int INVALID_USER_NAME = 101;

	private static final EMChatManager instance = new EMChatManager();

	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	/**
	 * Ignores the password and accepts any non-empty name, whereas Easemob checks both with its
	 * server.
	 */
	public void login(final String user, String pwd, final EMCallBack callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (user == null || user.length() == 0) {
					callback.onError(INVALID_USER_NAME, "用户名为空");
				} else {
					currentUser = user;
					callback.onSuccess();
				}
			}
		});
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public void logout() {
		currentUser = null;
	}
}
