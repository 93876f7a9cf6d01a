/*
 * Shows short text toasts at a top-left offset, at the screen center, or with margins; every
 * overload passes the same SHOW_TIME value to Toast.makeText as the duration.
 */
package com.pelnevia.mobile.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

	private static final int SHOW_TIME = 300;// Toast显示的时间

	/**
	 * 自定义Toast，位置相对于屏幕左上角
	 * 
	 * @param showString
	 *            提示的字符串
	 * @param X
	 *            相对于屏幕左边缘的距离
	 * @param Y
	 *            相对于屏幕上边缘的距离
	 */
	public static void show(final Context context, final String showString,
			final int X, final int Y) {
		Toast toast = Toast.makeText(context, showString, SHOW_TIME);
		/**
		 * Gravity.LEFT|Gravity.TOP：左上角
		 * 
		 *   第一个参数决定Toast的位置（屏幕左上角为0开始）
		 * 
		 *   X和Y分别是相对于该Gravity点的偏移
		 */
		toast.setGravity(Gravity.LEFT | Gravity.TOP, X, Y);
		toast.show();
	}

	/**
	 * 自定义Toast,位置在屏幕中央
	 * 
	 * @param showString
	 *            显示的字符串
	 */
	public static void show(final Context context, final String showString) {
		try {
			// Null or empty text is skipped, and any exception from building or showing the toast
			// is printed and swallowed; the other overloads have neither guard.
			if(showString != null && !"".equals(showString)){
				Toast toast = Toast.makeText(context, showString, SHOW_TIME);
				/**
				 * Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL：屏幕中央
				 */
				toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL,
						0, 0);
				toast.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public static void show(final Context context, final float x,final float y,final String showString) {
		Toast toast = Toast.makeText(context, showString, SHOW_TIME);
		// Toast margins are fractions of the container's width and height, not pixels, so 0.1
		// shifts the toast by a tenth.
		toast.setMargin(x, y);
		toast.show();
	}
	
	
}
