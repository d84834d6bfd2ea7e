/*
 * Static setter and getter pairs, each pair sharing one key, over a single private preferences
 * file. Each call looks the file up again through the Context, so the class holds no state of its
 * own. Setters use apply(), and getters return false, 0 or "" for a key that was never written.
 */
package com.drarivio.applecamera.oscamera.ultils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all kept in the "frontflash" preferences that MainCameraActivity also reads
 * directly (the shutter sound flag under "sound_take_camera", the last photo under "imgGallery").
 */
public class SaveShare {
    /**
     * Renaming this file makes every getter fall back to its default.
     */
    private static final String PREFS = "frontflash";

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE limits the file to this app. The platform hands back the same instance for
        // the same name, so the lookup on every call is cheap.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void addTouchCamera(Context context, boolean value) {
        // apply() updates the in-memory values at once and writes to disk in the background. A
        // getTouchCamera right after sees the new value, but no disk failure is reported.
        prefs(context).edit().putBoolean("touch_camera", value).apply();
    }

    public static boolean getTouchCamera(Context context) {
        return prefs(context).getBoolean("touch_camera", false);
    }

    public static void addSound(Context context, boolean value) {
        prefs(context).edit().putBoolean("sound_take_camera", value).apply();
    }

    public static boolean getSound(Context context) {
        return prefs(context).getBoolean("sound_take_camera", false);
    }

    public static void addLocation(Context context, boolean value) {
        prefs(context).edit().putBoolean("location", value).apply();
    }

    public static boolean getLocation(Context context) {
        return prefs(context).getBoolean("location", false);
    }

    /** Index into Var.strPhotoSize. */
    public static void addPhotoSIze(Context context, int value) {
        prefs(context).edit().putInt("photo_size", value).apply();
    }

    public static int getPhotoSIze(Context context) {
        // A fresh install returns 0, which selects "4:3 (12 MP)", the first label of
        // Var.strPhotoSize.
        return prefs(context).getInt("photo_size", 0);
    }

    /** Self-timer seconds before the shot: 0 (off), 4 or 6. */
    public static void addTimeCame(Context context, int value) {
        prefs(context).edit().putInt("time_camera", value).apply();
    }

    public static int getPTimeCame(Context context) {
        // With nothing stored the result is 0, so the shot is taken without delay.
        return prefs(context).getInt("time_camera", 0);
    }

    /** Path of the last saved photo, "" when there is none. */
    public static void addPath(Context context, String value) {
        prefs(context).edit().putString("imgGallery", value).apply();
    }

    public static String getPath(Context context) {
        // When nothing was saved, callers get an empty string rather than null.
        return prefs(context).getString("imgGallery", "");
    }

    public static void savePositionImageSelected(Context context, int value) {
        prefs(context).edit().putInt("position_image_selected", value).apply();
    }

    public static int getPositionImageSelected(Context context) {
        // Position 0 is returned until something is saved.
        return prefs(context).getInt("position_image_selected", 0);
    }
}
