package com.welrevik.simpleyun;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * App settings: the version shown on the splash screen and the first-launch flag, which is kept
 * in SharedPreferences so it holds across launches.
 */
public class Config {
    private static final String PREFS = "config";
    private static final String KEY_FIRST_USE = "isFirstUse";

    /**
     * The manifest's versionName, or "" if the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * True until cancelFirstUse has been called.
     */
    public static boolean isFirstUse(Context context) {
        return prefs(context).getBoolean(KEY_FIRST_USE, true);
    }

    public static void cancelFirstUse(Context context) {
        prefs(context).edit().putBoolean(KEY_FIRST_USE, false).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
