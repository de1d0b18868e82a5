/*
 * Stands in for the AppsFlyer SDK's AppsFlyerLib (com.appsflyer:af-android-sdk), which attributes
 * installs and sends in-app events to AppsFlyer. This stand-in sends nothing: it keeps the dev key
 * it was started with and the events it is given, and makes the install's AppsFlyer id (kept in
 * the app's SharedPreferences) as the SDK does on first use.
 */
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AppsFlyerLib {

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private String devKey;
    private boolean started;
    private final List<Event> events = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public synchronized AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        return this;
    }

    /**
     * Without a dev key from init, the SDK does not start.
     */
    public synchronized void start(Context context) {
        started = devKey != null && !devKey.isEmpty();
    }

    public synchronized void logEvent(Context context, String name, Map<String, Object> values) {
        events.add(new Event(name, values == null ? null : new HashMap<>(values)));
    }

    public String getAppsFlyerUID(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        String uid = prefs.getString("AF_INSTALLATION_ID", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong());
            prefs.edit().putString("AF_INSTALLATION_ID", uid).apply();
        }
        return uid;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public synchronized List<Event> getLoggedEvents() {
        return new ArrayList<>(events);
    }

    public static class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }
}
