package com.dc.angry.api.service.external;

import java.util.Map;

/**
 * AppsFlyer: its id for this install and event tracking.
 */
public interface IAppsFlyer {

    String getAfId();

    void track(String eventName, Map<String, Object> customData);
}
