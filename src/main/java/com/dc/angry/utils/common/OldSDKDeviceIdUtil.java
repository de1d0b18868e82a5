/*
 * Picks a device identifier by trying sources in order and tagging the result with its source. The
 * order is IMEI, then an Android ID that StringUtils does not flag as dirty, then the MAC address,
 * then a random id with its dashes removed. The first non-empty value wins.
 */
package com.dc.angry.utils.common;

import android.text.TextUtils;
import android.util.Log;

import com.dc.angry.base.arch.tuple.Tuple2;

class OldSDKDeviceIdUtil {
    private static final String TAG = OldSDKDeviceIdUtil.class.getSimpleName();

    public static Tuple2<String, String> getDeviceIdWithType() {
        String imei = getIMEI();
        if (!TextUtils.isEmpty(imei)) {
            return new Tuple2<>(imei, "imei");
        }

        String androidId = getAndroidId();
        if (!StringUtils.isDirtyDeviceId(androidId)) {
            return new Tuple2<>(androidId, "android_id");
        }

        String mac = getMac();
        if (!TextUtils.isEmpty(mac)) {
            return new Tuple2<>(mac, "macAddress");
        }

        String deviceId = "";
        try {
            // A failure here is logged and leaves deviceId empty, so the method still returns
            // rather than throwing.
            deviceId = DeviceUtil.getRandomId().replace("-", "");
        } catch (Exception e) {
            Log.e(TAG, "getDeviceId randomUUID failed. ");
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(deviceId)) {
            return new Tuple2<>(deviceId, "uuid");
        }

        // A null type tells the caller that every source failed and the value is empty.
        return new Tuple2<>(deviceId, null);
    }


    private static String getIMEI() {
        return DeviceUtil.getIMEI();
    }

    private static String getAndroidId() {
        return DeviceUtil.getAndroidID();
    }

    public static String getMac() {
        return "";
    }
}
