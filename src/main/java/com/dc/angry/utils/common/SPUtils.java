package com.dc.angry.utils.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's SharedPreferences file. Writes are applied asynchronously.
 */
public class SPUtils {

    private static final String SP_NAME = "spUtils";

    private final SharedPreferences sp;

    private SPUtils(SharedPreferences sp) {
        this.sp = sp;
    }

    /**
     * Opens the file through the current Application on each call; Android keeps one
     * SharedPreferences per file name, so all instances share the same data.
     */
    public static SPUtils getInstance() {
        return new SPUtils(Utils.getApp().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE));
    }

    /**
     * A null value removes the key.
     */
    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    public boolean contains(String key) {
        return sp.contains(key);
    }
}
