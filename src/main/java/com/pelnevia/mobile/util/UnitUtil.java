/*
 * Builds the refresh label from a fixed prefix plus the current date and time, abbreviated and in
 * the device's locale format.
 */
package com.pelnevia.mobile.util;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * 下拉刷新的“最后更新”时间文字。
 */
public class UnitUtil {

    public static String getLabel(Context context) {
        return "最后更新：" + DateUtils.formatDateTime(context, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
    }
}
