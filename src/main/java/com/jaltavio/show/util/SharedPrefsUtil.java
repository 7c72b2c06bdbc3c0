package com.jaltavio.show.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and signed-in profile, and the theme colours derived from the
 * settings that ProfileActivity saves. Colours are strings that Color.parseColor reads.
 */
public class SharedPrefsUtil {
    private static final String PREFS_NAME = "show_prefs";

    /**
     * Every key lives in the one private file show_prefs.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns an empty string, never null, for a missing key.
     */
    public static String getString(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    public static void saveString(Context context, String key, String value) {
        // apply() writes to disk later, but the next read already sees the value.
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        // 0 for a missing key.
        return getPrefs(context).getInt(key, 0);
    }

    public static void saveInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    /**
     * The button colour chosen in the profile, indigo before any is chosen.
     */
    public static String getPrimaryColor(Context context) {
        String color = getString(context, "PREFS_PRIMARY_COLOR");
        // A stored empty string also falls back to indigo.
        return color.isEmpty() ? "#3F51B5" : color;
    }

    /**
     * The button text colour: white, or black once the profile's text switch is turned on.
     */
    public static String getTextColor(Context context) {
        // Any value but "black", in any case, gives white; a missing key does too.
        return getString(context, "PREFS_TEXT_COLOR").equalsIgnoreCase("black") ? "#000000" : "#FFFFFF";
    }

    private static boolean isNightMode(Context context) {
        // Only "on", ignoring case, turns night mode on; a missing key means off.
        return getString(context, "PREFS_NIGHT_MODE").equalsIgnoreCase("on");
    }

    public static String getBackGroundColor(Context context) {
        return isNightMode(context) ? "#212121" : "#FFFFFF";
    }

    public static String getBackgroundPrimaryTextColor(Context context) {
        return isNightMode(context) ? "#FFFFFF" : "#212121";
    }

    public static String getBackgroundSecondaryTextColor(Context context) {
        return isNightMode(context) ? "#BDBDBD" : "#757575";
    }
}
