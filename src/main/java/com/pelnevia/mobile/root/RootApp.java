/*
 * Application subclass that publishes itself through a static reference once onCreate runs, and
 * keeps weak references to registered activities so that exit can finish them all. It also keeps
 * the user record in the DbUtils database user.db. Each member setter loads the first UserInfo
 * row, changes one field, then calls saveOrUpdate; it does nothing when no row exists or the load
 * fails. The remaining helpers cover the last known location, the version name, hiding the
 * keyboard and opening the image browser.
 */
package com.pelnevia.mobile.root;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pelnevia.mobile.entity.UserInfo;
import com.pelnevia.mobile.showphoto.ImageBrowserActivity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：全局实例、已打开页面管理、登录用户与常用工具方法。
 */
public class RootApp extends Application {
	/**
	 * Set only in onCreate, so static helpers that read it see null until the Application has been
	 * created.
	 */
	private static RootApp app;
	/**
	 * Weak references let finished activities be garbage-collected without unregistering them;
	 * this list is only emptied as a whole, in exit.
	 */
	private List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
	}

	public static RootApp getApp() {
		return app;
	}

	public void registerActivity(Activity activity) {
		activities.add(new WeakReference<Activity>(activity));
	}

	/**
	 * Finishes every live activity that is not already finishing, then drops all references, so
	 * later registrations start from an empty list.
	 */
	public void exit() {
		for (WeakReference<Activity> ref : activities) {
			Activity activity = ref.get();
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}

	/**
	 * 当前登录用户，未登录返回 null。
	 */
	public static UserInfo getUserInfo(Activity activity) {
		try {
			// Opens user.db on every call and takes the first UserInfo row; a DbException is
			// logged and returned as null, the same result as no logged-in user.
			return DbUtils.create(activity, "user.db").findFirst(UserInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 最近一次定位的 [经度, 纬度]，没有时返回空列表。
	 */
	public static ArrayList<String> getLongitudeLatitude() {
		// Returned empty rather than null when no fix is found, so callers must check the size
		// before reading index 0 and 1.
		ArrayList<String> list = new ArrayList<String>();
		if (app == null) {
			return list;
		}
		try {
			LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
			if (lm == null) {
				return list;
			}
			// Providers are tried in this order, GPS first, and the first one with a cached fix
			// wins; the list then holds the longitude and then the latitude as decimal strings.
			String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
			for (String provider : providers) {
				Location location = lm.getLastKnownLocation(provider);
				if (location != null) {
					list.add(String.valueOf(location.getLongitude()));
					list.add(String.valueOf(location.getLatitude()));
					break;
				}
			}
		} catch (RuntimeException e) {
			// A RuntimeException such as a SecurityException for a missing location permission is
			// only logged; it can only come from the lookup, so the list is returned empty.
			e.printStackTrace();
		}
		return list;
	}

	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// An empty string is returned when the package lookup fails.
			return "";
		}
	}

	public static void setMemberNick(Activity activity, String nickname) {
		// Nothing is created when no user row exists, so calling this or the other setters before
		// login changes nothing.
		UserInfo user = getUserInfo(activity);
		if (user != null) {
			user.setNickname(nickname);
			saveUser(activity, user);
		}
	}

	public static void setMemberBirthday(Activity activity, String birthday) {
		UserInfo user = getUserInfo(activity);
		if (user != null) {
			user.setBirthday(birthday);
			saveUser(activity, user);
		}
	}

	public static void setMemberSEX(Activity activity, int sex) {
		UserInfo user = getUserInfo(activity);
		if (user != null) {
			user.setSex(sex);
			saveUser(activity, user);
		}
	}

	public static void setMemberPhoto(Activity activity, String avatarPath) {
		UserInfo user = getUserInfo(activity);
		if (user != null) {
			user.setAvatarPath(avatarPath);
			saveUser(activity, user);
		}
	}

	private static void saveUser(Activity activity, UserInfo user) {
		try {
			// Writes the modified row back; a failure is only logged, so callers are not told that
			// the change was lost.
			DbUtils.create(activity, "user.db").saveOrUpdate(user);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static void setCloseKeyboard(Activity activity) {
		// With no focused view there is no window token to close the keyboard from, so nothing is
		// done.
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void imageBrower(Context context, int index, ArrayList<String> urls) {
		Intent intent = new Intent(context, ImageBrowserActivity.class);
		// These extra keys must match the ones ImageBrowserActivity reads in initDatas.
		intent.putExtra("index", index);
		intent.putStringArrayListExtra("urls", urls);
		// Starting an activity from a context that is not an Activity, such as the Application,
		// requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
