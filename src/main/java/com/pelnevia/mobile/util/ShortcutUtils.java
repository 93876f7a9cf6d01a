/*
 * Checks for and removes home screen shortcuts. hasShortcut queries the launcher favorites content
 * provider for a row with the given title. deleteShortCut broadcasts an uninstall-shortcut request
 * that names the shortcut and its target intent.
 */
package com.pelnevia.mobile.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;

import com.pelnevia.mobile.R;

public class ShortcutUtils {
    /**
     * 判断桌面是否已经存在图标
     */
    public static boolean hasShortcut(Activity activity, String title) {
        String AUTHORITY;
        // Build.VERSION.SDK is the API level as a string; below level 8 the older launcher
        // authority is queried.
        if (Integer.parseInt(Build.VERSION.SDK) < 8) {
            AUTHORITY = "com.android.launcher.settings";
        } else {
            AUTHORITY = "com.android.launcher2.settings";
        }
        String url = "content://" + AUTHORITY + "/favorites?notify=true";
        ContentResolver cr = activity.getContentResolver();
        boolean result = false;
        Cursor c = cr.query(Uri.parse(url), null, "title=?",
                new String[] { title }, null);
        // True when at least one favorites row matches the title; a null cursor, as returned when
        // no provider has that authority, gives false.
        if (c != null && c.moveToFirst()) {
            c.close();
            result = true;
        }
        return result;
    }

    /**
     * 删除桌面的快捷图标
     */
    public static void deleteShortCut(Activity activity, String shotCutName) {
        Intent shortcut = new Intent(
                "com.android.launcher.action.UNINSTALL_SHORTCUT");
        // 快捷方式名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shotCutName);

        Intent intent = new Intent(
                "com.multitudehouseh.mobile.activity.OpenDoor_Activity");
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        Parcelable icon = Intent.ShortcutIconResource.fromContext(activity,
                R.drawable.ico_one_open_door);
        // The name and the target intent together identify the shortcut to remove, and the icon
        // resource is attached with them.
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        shortcut.putExtra("duplicate", 0);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        activity.sendBroadcast(shortcut);
    }
}
