/*
 * Holds the collector's static state; setDebugMode sets Constants.DEBUG and
 * LogHelper.enableDefaultLog to the same value, so one call turns debug mode and default logging
 * on or off together.
 */
package com.qihoo.linker.logcollector;

import android.content.Context;

import com.qihoo.linker.logcollector.upload.HttpParameters;
import com.qihoo.linker.logcollector.utils.Constants;
import com.qihoo.linker.logcollector.utils.LogHelper;

public class LogCollector {
	
	private static final String TAG = LogCollector.class.getName();

	private static boolean isInit = false;

	private static Context mContext = null;

	private static HttpParameters mParams = null;

	private static String Upload_Url = null;

	public static void setDebugMode(boolean isDebugMode) {
		Constants.DEBUG = isDebugMode;
		LogHelper.enableDefaultLog = isDebugMode;
	}
	
}
