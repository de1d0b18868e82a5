/*
 * Stands in for AppsFlyer's AppsFlyerConversionListener: the install attribution the AppsFlyer SDK
 * reports (the stand-in attributes nothing and never calls it).
 */
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {

    void onConversionDataSuccess(Map<String, Object> data);

    void onConversionDataFail(String error);

    void onAppOpenAttribution(Map<String, String> data);

    void onAttributionFailure(String error);
}
