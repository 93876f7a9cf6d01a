// Stand-in for the ShareSDK sign-in/sharing SDK: the signed-in account of a platform.
package cn.sharesdk.framework;

public class PlatformDb {

	private final String userName;
	private final String userIcon;
	private final String userId;

	PlatformDb(String userName, String userIcon, String userId) {
		this.userName = userName;
		this.userIcon = userIcon;
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public String getUserId() {
		return userId;
	}
}
