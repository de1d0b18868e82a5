package com.dc.angry.utils.common;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Device identifiers, and the last login kept on the device.
 */
public class DeviceUtil {
    private static final String TAG = DeviceUtil.class.getSimpleName();

    private static final String KEY_UUID = "dc_uuid";
    private static final String KEY_DEVICE_ID = "dc_device_id";

    /**
     * The last login, written to the app's files directory.
     */
    private static final String LONG9_JSON = "long9.json";

    private DeviceUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * A random UUID made on first use and kept in SPUtils, so it stays the same for this install.
     */
    public static String getUUID() {
        SPUtils sp = SPUtils.getInstance();
        String uuid = sp.getString(KEY_UUID, null);
        if (TextUtils.isEmpty(uuid)) {
            uuid = getRandomId();
            sp.put(KEY_UUID, uuid);
        }
        return uuid;
    }

    /**
     * The old SDK's device id (IMEI, Android ID, MAC, then a random id), worked out on first use
     * and kept in SPUtils, so a random id is not replaced on the next call.
     */
    public static String getDeviceId() {
        SPUtils sp = SPUtils.getInstance();
        String deviceId = sp.getString(KEY_DEVICE_ID, null);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = OldSDKDeviceIdUtil.getDeviceIdWithType().getItem1();
            sp.put(KEY_DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    /**
     * A new random UUID string on each call, with its dashes.
     */
    public static String getRandomId() {
        return UUID.randomUUID().toString();
    }

    /**
     * "" when the system refuses: without the READ_PHONE_STATE permission, and on Android 10 and
     * later for ordinary apps.
     */
    public static String getIMEI() {
        TelephonyManager tm = (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getAndroidID() {
        return Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Writes {"account", "platform", "type"} to long9.json in the app's files directory,
     * replacing the login written before. A write failure is logged only.
     */
    public static void cacheLoginInfoToLong9Json(String account, String platform, int type) {
        JSONObject info = new JSONObject();
        info.put("account", account);
        info.put("platform", platform);
        info.put("type", type);
        File file = new File(CachePathUtils.getInternalFilePath() + LONG9_JSON);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(info.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "cacheLoginInfoToLong9Json failed. ");
            e.printStackTrace();
        }
    }
}
