/*
 * Stores SDK settings as strings in the app's default shared preferences, under keys built from
 * the package name, a fixed prefix and a short name. Each typed getter reads through getPref and
 * maps the empty-string default to a fallback before parsing; each setter converts its value to a
 * string and writes through setPref. Booleans are stored as "true" or "false" and read as true
 * only for the exact string "true". Numeric getters throw NumberFormatException if a stored value
 * is not a number.
 */
package com.jalreno.ads;

import android.content.Context;
import android.preference.PreferenceManager;

class AdPreferences {
    /**
     * Placed between the package name and the key: for package com.example.app and key api_token
     * the stored key is "com.example.app.com.jalreno.ads.api_token".
     */
    private static final String KEY_PREFIX = ".com.jalreno.ads.";

    public static int getNotificationIcon(Context context) {
        String icon = getPref(context, "notification_icon");
        // An unset icon reads back as 0.
        if (icon.equals("")) {
            icon = "0";
        }
        return Integer.parseInt(icon);
    }

    public static void setNotificationIcon(Context context, int icon) {
        setPref(context, "notification_icon", String.valueOf(icon));
    }

    public static String getPref(Context context, String key) {
        // Returns "" when the key is absent, which the getters here treat as unset.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(context.getPackageName() + KEY_PREFIX + key, "");
    }

    public static void setPref(Context context, String key, String value) {
        // commit() writes synchronously on the calling thread, and its boolean result is ignored.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(context.getPackageName() + KEY_PREFIX + key, value).commit();
    }

    public static int getNotificationId(Context context) {
        // An unset notification id reads back as 0.
        String code = getPref(context, "notification_id");
        if (code.equals("")) {
            code = "0";
        }
        return Integer.parseInt(code);
    }

    public static void setNotificationId(Context context, int id) {
        setPref(context, "notification_id", String.valueOf(id));
    }

    public static String getNotificationContentTitle(Context context) {
        String title = getPref(context, "notification_content_title");
        // Fallback chain: the stored title, then the application name, then a fixed network name
        // when that name is null or empty.
        if (title.equals("")) {
            title = Utils.getApplicationName(context);
            if (title == null || title.equals("")) {
                title = "AdJalreno Network";
            }
        }
        return title;
    }

    public static void setNotificationContentTitle(Context context, String title) {
        setPref(context, "notification_content_title", title);
    }

    public static String getNotificationContentText(Context context) {
        String text = getPref(context, "notification_content_text");
        // Empty or unset text falls back to a fixed hint.
        return text.equals("") ? "Pull it down to see the content ..." : text;
    }

    public static void setNotificationContentText(Context context, String text) {
        setPref(context, "notification_content_text", text);
    }

    public static long getNotificationInterval(Context context) {
        String interval = getPref(context, "notification_interval");
        if (interval.equals("")) {
            // An unset interval defaults to NotificationScheduler.INTERVAL_1_DAY, turned into a
            // string so the single parseLong below covers both paths.
            interval = "" + NotificationScheduler.INTERVAL_1_DAY;
        }
        return Long.parseLong(interval);
    }

    public static void setNotificationInterval(Context context, long interval) {
        setPref(context, "notification_interval", String.valueOf(interval));
    }

    public static int getNotificationHour(Context context) {
        String hour = getPref(context, "notification_hour");
        if (hour.equals("")) {
            // An unset hour defaults to 12 and an unset minute to 0, so the default time is 12:00.
            hour = "12";
        }
        return Integer.parseInt(hour);
    }

    public static void setNotificationHour(Context context, int hour) {
        setPref(context, "notification_hour", String.valueOf(hour));
    }

    public static int getNotificationMin(Context context) {
        String min = getPref(context, "notification_min");
        if (min.equals("")) {
            min = "0";
        }
        return Integer.parseInt(min);
    }

    public static void setNotificationMin(Context context, int min) {
        setPref(context, "notification_min", String.valueOf(min));
    }

    public static int getNotificationDelay(Context context) {
        String delay = getPref(context, "notification_delay");
        if (delay.equals("")) {
            // An unset delay reads back as 0.
            delay = "0";
        }
        return Integer.parseInt(delay);
    }

    public static void setNotificationDelay(Context context, int delay) {
        setPref(context, "notification_delay", String.valueOf(delay));
    }

    public static String getApiToken(Context context) {
        // Returns "" when no token has been stored; there is no other default.
        return getPref(context, "api_token");
    }

    public static void setApiToken(Context context, String value) {
        setPref(context, "api_token", value);
    }

    public static String getInstalledPackages(Context context) {
        return getPref(context, "installed_packages");
    }

    public static void setInstalledPackages(Context context, String packages) {
        setPref(context, "installed_packages", packages);
    }

    public static String getInstalledAppIds(Context context) {
        return getPref(context, "installed_app_ids");
    }

    public static void setInstalledAppIds(Context context, String packages) {
        setPref(context, "installed_app_ids", packages);
    }

    public static boolean isNotificationEnabled(Context context) {
        // Any value other than the exact string "true", including unset, means disabled.
        return getPref(context, "notification_enabled").equals("true");
    }

    public static void setNotificationEnabled(Context context, boolean enabled) {
        setPref(context, "notification_enabled", enabled ? "true" : "false");
    }

    public static boolean isPrivateApp(Context context) {
        // Same rule: only a stored "true" counts.
        return getPref(context, "private_app").equals("true");
    }

    public static void setPrivateApp(Context context, boolean is_private) {
        setPref(context, "private_app", is_private ? "true" : "false");
    }

    public static boolean isKillService(Context context) {
        // Same rule: only a stored "true" counts.
        return getPref(context, "kill_service").equals("true");
    }

    public static void setKillService(Context context, boolean kill) {
        setPref(context, "kill_service", kill ? "true" : "false");
    }

    public static String getCountryCode(Context context) {
        return getPref(context, "country_code");
    }

    public static void setCountryCode(Context context, String value) {
        setPref(context, "country_code", value);
    }

    public static boolean isDebugMode(Context context) {
        return getPref(context, "debug_mode").equals("true");
    }

    public static void setDebugMode(Context context, boolean debug) {
        setPref(context, "debug_mode", debug ? "true" : "false");
    }

    /**
     * Stores the current epoch milliseconds as a decimal string.
     */
    public static void saveServiceStartTime(Context context) {
        setPref(context, "service_start_time", "" + System.currentTimeMillis());
    }

    public static long getServiceStartTime(Context context) {
        String time = getPref(context, "service_start_time");
        // On the first read a start time is saved and a current time is returned; later reads
        // return the saved value.
        if (time.equals("")) {
            saveServiceStartTime(context);
            time = "" + System.currentTimeMillis();
        }
        return Long.parseLong(time);
    }
}
