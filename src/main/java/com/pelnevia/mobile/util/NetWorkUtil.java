/*
 * Checks connectivity through ConnectivityManager. checkNet needs an active, connected network and
 * then confirms it with isNetWorkAvailable, which can sleep. getNetWorkType turns that check into
 * 1 for Wi-Fi and 0 otherwise.
 */
package com.pelnevia.mobile.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

  /**
   * 检查网络
   */
  public static boolean checkNet(Context context) {
	ConnectivityManager connectivity = (ConnectivityManager) context
	    .getSystemService(Context.CONNECTIVITY_SERVICE);
	if (connectivity != null) {
	  NetworkInfo info = connectivity.getActiveNetworkInfo();
	  if (info != null && info.isConnected()) {
		if (info.getState() == NetworkInfo.State.CONNECTED) {
		  return isNetWorkAvailable(connectivity);
		}
	  }
	}
	return false;
  }

  private static NetworkInfo getNetworkInfo(Context context) {
	ConnectivityManager cm = (ConnectivityManager) context
	    .getSystemService(Context.CONNECTIVITY_SERVICE);
	NetworkInfo info = null;
	if (cm != null) {
	  info = cm.getActiveNetworkInfo();

	}
	return info;
  }

  /**
   * 获取网络类型
   */
  public static int getNetWorkType(Context context) {
	// 0 covers both no usable network and any connected type other than Wi-Fi, such as mobile
	// data.
	int netType = 0;
	NetworkInfo info = getNetworkInfo(context);
	if (!checkNet(context)) {
	  netType = 0;
	} else {
	  if (info.getType() == ConnectivityManager.TYPE_WIFI) {
		netType = 1;
	  }
	}
	return netType;
  }

  /**
   * 判断网络是否可用
   */
  public static boolean isNetWorkAvailable(ConnectivityManager conn) {

	boolean netStaus = false;

	// Polls up to four times. A null active network sleeps one second before retrying, so the call
	// can block about four seconds and then return false. An unavailable non-null network retries
	// at once.
	for (int i = 0; i < 4; i++) {

	  NetworkInfo netWorkInfo = conn.getActiveNetworkInfo();

	  if (netWorkInfo == null) {

		try {

		  Thread.sleep(1000);

		} catch (InterruptedException e) {

		  e.printStackTrace();

		}

	  } else {

		if (netWorkInfo.isAvailable()) {

		  netStaus = true;

		  break;

		}

	  }

	}

	return netStaus;

  }
}
