// Stand-in for the JPush client (remote push service, not rebuilt): keeps alias, tags and id on the device, delivers pushes locally.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_TAGS = "tags";

    private JPushInterface() {
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove(KEY_ALIAS).apply();
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        prefs(context).edit().putStringSet(KEY_TAGS, new HashSet<>(tags)).apply();
    }

    public static void cleanTags(Context context, int sequence) {
        prefs(context).edit().remove(KEY_TAGS).apply();
    }

    /**
     * Delivers a push notification on this device when it is addressed to this device's tag or
     * alias: the app's receiver gets NOTIFICATION_RECEIVED with the alert text. Returns whether
     * it was delivered.
     */
    public static boolean deliver(Context context, String alert, String tag, String alias) {
        SharedPreferences prefs = prefs(context);
        boolean toTag = !TextUtils.isEmpty(tag)
                && prefs.getStringSet(KEY_TAGS, new HashSet<String>()).contains(tag);
        boolean toAlias = !TextUtils.isEmpty(alias) && alias.equals(prefs.getString(KEY_ALIAS, null));
        if (!toTag && !toAlias) {
            return false;
        }
        Intent intent = new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED");
        intent.putExtra("cn.jpush.android.ALERT", alert);
        send(context, intent);
        return true;
    }

    private static void send(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
