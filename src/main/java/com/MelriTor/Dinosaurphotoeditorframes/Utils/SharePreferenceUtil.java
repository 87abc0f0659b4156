/*
 * Keeps flags in one private SharedPreferences file named "settings". Setters write with apply(),
 * which changes the values in memory at once and writes them to disk later, so a read right
 * afterwards already sees the new value.
 */
package com.MelriTor.Dinosaurphotoeditorframes.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Small settings kept across starts: which tutorials were seen, the keyboard height, the purchase flag. */
public class SharePreferenceUtil {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * def is returned when the key has never been written.
     */
    private static boolean get(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    private static void put(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * The first-time flags read true until a setter stores false.
     */
    public static boolean isFirstShapeSplash(Context context) {
        return get(context, "first_shape_splash", true);
    }

    public static void setFirstShapeSplash(Context context, boolean value) {
        put(context, "first_shape_splash", value);
    }

    public static boolean isFirstShapeBlur(Context context) {
        return get(context, "first_shape_blur", true);
    }

    public static void setFirstShapeBlur(Context context, boolean value) {
        put(context, "first_shape_blur", value);
    }

    public static boolean isFirstDrawSplash(Context context) {
        return get(context, "first_draw_splash", true);
    }

    public static void setFirstDrawSplash(Context context, boolean value) {
        put(context, "first_draw_splash", value);
    }

    public static boolean isFirstDrawBlur(Context context) {
        return get(context, "first_draw_blur", true);
    }

    public static void setFirstDrawBlur(Context context, boolean value) {
        put(context, "first_draw_blur", value);
    }

    /**
     * This reads false until the key has been written.
     */
    public static boolean isPurchased(Context context) {
        return get(context, "purchased", false);
    }

    /**
     * Stored as an int under its own key, so it does not go through the boolean put.
     */
    public static void setHeightOfKeyboard(Context context, int height) {
        prefs(context).edit().putInt("height_of_keyboard", height).apply();
    }
}
