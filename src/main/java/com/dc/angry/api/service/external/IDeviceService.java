package com.dc.angry.api.service.external;

import android.graphics.Rect;

import com.dc.angry.base.arch.action.Action1;

import java.util.List;

/**
 * The device: its ids, type and OS, region, safe area and permissions.
 */
public interface IDeviceService {

    String getEngineDeviceId();

    String getDcDeviceId();

    String getDeviceType();

    String getDeviceOs();

    boolean isChineseMainland();

    Rect getSafeRectArea();

    /**
     * The callback gets whether the permissions were granted.
     */
    void requestPermission(List<String> permissions, Action1<Boolean> callback);
}
