/*
 * Stands in for the TradPlus SDK's TradPlusSdk (com.tradplus.ads), the ad aggregator's entry point:
 * its initialisation and privacy settings. This stand-in serves no ads from any network; it keeps
 * the app id and the privacy settings as they were last given, and its ads (StandInAd) refuse to
 * load before initSdk.
 */
package com.tradplus.ads.open;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class TradPlusSdk {

    private static volatile String appId;
    private static final Map<String, Object> privacy = new LinkedHashMap<>();

    public static void initSdk(Context context, String appId) {
        TradPlusSdk.appId = appId;
    }

    static String getAppId() {
        return appId;
    }

    public static void setOpenPersonalizedAd(boolean open) {
        set("personalized_ad", open);
    }

    public static void setPrivacyUserAgree(boolean agree) {
        set("privacy_user_agree", agree);
    }

    public static void setCCPADoNotSell(Context context, boolean doNotSell) {
        set("ccpa_do_not_sell", doNotSell);
    }

    public static void setCOPPAIsAgeRestrictedUser(Context context, boolean restricted) {
        set("coppa_age_restricted", restricted);
    }

    public static void setGDPRDataCollection(Context context, int level) {
        set("gdpr_data_collection", level);
    }

    public static void setGDPRChild(Context context, boolean child) {
        set("gdpr_child", child);
    }

    public static void setLGPDConsent(Context context, int consent) {
        set("lgpd_consent", consent);
    }

    private static synchronized void set(String name, Object value) {
        privacy.put(name, value);
    }

    /**
     * The privacy settings as last given, by name.
     */
    public static synchronized Map<String, Object> getPrivacySettings() {
        return new LinkedHashMap<>(privacy);
    }
}
