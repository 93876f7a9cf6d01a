/*
 * Acts only when asked to enable data while no active network is connected. It then opens the
 * system wireless settings, adding NEW_TASK for a context that is not an Activity, and skips the
 * launch if no app handles the intent.
 */
package com.pelnevia.mobile.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * 移动数据开关：应用不能直接打开移动数据，无网络时打开系统网络设置页让用户开启。
 */
public class NetStateUtil {
    private Context context;

    public NetStateUtil(Context context) {
        this.context = context;
    }

    public void setMobileDataStatus(Context context, boolean enabled) {
        // A null argument falls back to the context given to the constructor.
        if (context == null) {
            context = this.context;
        }
        if (!enabled) {
            // A request to turn data off is ignored entirely.
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
