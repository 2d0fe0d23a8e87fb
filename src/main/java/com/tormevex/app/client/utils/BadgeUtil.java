package com.tormevex.app.client.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * The launcher badge: the unread count is kept in SharedPreferences and sent to the launcher with
 * the BADGE_COUNT_UPDATE broadcast.
 */
public class BadgeUtil {
    private static final String PREFS = "badge";
    private static final String KEY_COUNT = "count";

    public static void addShowBadgeCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        setBadgeCount(context, prefs.getInt(KEY_COUNT, 0) + 1);
    }

    public static void resetBadgeCount(Context context) {
        setBadgeCount(context, 0);
    }

    private static void setBadgeCount(Context context, int count) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_COUNT, count).apply();
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launcher != null && launcher.getComponent() != null) {
            intent.putExtra("badge_count_class_name", launcher.getComponent().getClassName());
        }
        context.sendBroadcast(intent);
    }
}
