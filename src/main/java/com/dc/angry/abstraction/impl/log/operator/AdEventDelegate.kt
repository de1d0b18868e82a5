package com.dc.angry.abstraction.impl.log.operator

import com.alibaba.fastjson.JSONObject
import com.dc.angry.api.service.ServiceFinderProxy
import com.dc.angry.api.service.external.IBigDataMonitorService

/**
 * Ad events for the big-data monitor. Each goes as a "client_sdk_event" with two entries, its
 * event_name and its payload as one JSON string (event_payload), through IBigDataMonitorService;
 * without that service the event is dropped.
 */
object AdEventDelegate {

    /**
     * 加载成功: ad_agg_platform, ad_uuid, ad_source_name, ad_unit_id, ad_placement, ad_request_id,
     * ad_response_id, ad_type.
     */
    fun logAdLoadSuccess(
        tag: String,
        ref: String,
        adPlatform: String?,
        adId: String,
        adScene: String,
        adSessionId: String?,
        customRequestId: String?,
        adForm: String,
    ) {
        sendClientSDKEvent(
            "ad_load_success", mapOf(
                "ad_agg_platform" to tag,
                "ad_uuid" to ref,
                "ad_source_name" to adPlatform,
                "ad_unit_id" to adId,
                "ad_placement" to adScene,
                "ad_request_id" to adSessionId,
                "ad_response_id" to customRequestId,
                "ad_type" to adForm,
            )
        )
    }

    /**
     * 广告价格: the load keys, then ad_value, ad_value_currency, ad_precision, ad_type, ad_ecpm_usd,
     * ad_ecpm_cny, ad_ecpm_level.
     */
    fun logAdGetPrice(
        tag: String,
        ref: String,
        adPlatform: String?,
        adId: String,
        adScene: String,
        adSessionId: String?,
        customRequestId: String?,
        sessionId: String?,
        impressionId: String?,
        priceSource: String?,
        adForm: String,
        adRevenueCpm: String?,
        adRevenueAbsolute: String?,
        adRevenuePrecision: String?,
    ) {
        sendClientSDKEvent(
            "ad_get_price", mapOf(
                "ad_agg_platform" to tag,
                "ad_uuid" to ref,
                "ad_source_name" to adPlatform,
                "ad_unit_id" to adId,
                "ad_placement" to adScene,
                "ad_request_id" to adSessionId,
                "ad_response_id" to customRequestId,
                "ad_value" to sessionId,
                "ad_value_currency" to impressionId,
                "ad_precision" to priceSource,
                "ad_type" to adForm,
                "ad_ecpm_usd" to adRevenueCpm,
                "ad_ecpm_cny" to adRevenueAbsolute,
                "ad_ecpm_level" to adRevenuePrecision,
            )
        )
    }

    /**
     * Play start, finish and cancel carry only the ad uuid, which joins them to the load and price
     * events.
     */
    fun logAdPlayStart(ref: String) {
        sendClientSDKEvent("ad_play_start", mapOf("ad_uuid" to ref))
    }

    fun logAdPlayFinish(ref: String) {
        sendClientSDKEvent("ad_play_finish", mapOf("ad_uuid" to ref))
    }

    fun logAdPlayCancel(ref: String) {
        sendClientSDKEvent("ad_play_cancel", mapOf("ad_uuid" to ref))
    }

    /**
     * A failed step of the ad privacy resolution and how often it has failed.
     */
    fun logAdConsentSelectError(step: String, count: Int, errorCode: Int?, errorMessage: String?, error: Throwable?) {
        sendClientSDKEvent(
            "ad_consent_select_error", mapOf(
                "step" to step,
                "count" to count,
                "error_code" to errorCode,
                "error_msg" to errorMessage,
                "exception" to error?.toString(),
            )
        )
    }

    /**
     * A change of the ad privacy status, with the region it was decided for; each source of the
     * change fills its own key and leaves the others out: the SDK's consent dialog (first choice,
     * reselection), the game's overrides and the consent platform's TC string (gathered, changed in
     * the privacy options form).
     */
    fun logAdPrivacyStatus(
        time: String,
        ip: String?,
        countryCode: String?,
        provinceCode: String?,
        personalizedSelect: Boolean? = null,
        personalizedReselect: Boolean? = null,
        personalizedOverride: Boolean? = null,
        adultOverride: Boolean? = null,
        tcString: String? = null,
        tcStringReselect: String? = null,
    ) {
        sendClientSDKEvent(
            "ad_privacy_status", mapOf(
                "time" to time,
                "ip" to ip,
                "country_code" to countryCode,
                "province_code" to provinceCode,
                "personalized_select" to personalizedSelect,
                "personalized_reselect" to personalizedReselect,
                "personalized_override" to personalizedOverride,
                "adult_override" to adultOverride,
                "tc_string" to tcString,
                "tc_string_reselect" to tcStringReselect,
            )
        )
    }

    /**
     * The ad privacy status the resolution ended with.
     */
    fun logAdConsentSelectResult(ip: String?, countryCode: String?, provinceCode: String?, adult: Boolean?, personalized: Boolean?) {
        sendClientSDKEvent(
            "ad_consent_select_result", mapOf(
                "ip" to ip,
                "country_code" to countryCode,
                "province_code" to provinceCode,
                "adult" to adult,
                "personalized" to personalized,
            )
        )
    }

    private fun sendClientSDKEvent(eventName: String, eventPayload: Map<String, Any?>) {
        val attributes = mapOf(
            "event_name" to eventName,
            "event_payload" to JSONObject(eventPayload).toJSONString()
        )
        ServiceFinderProxy.findService(IBigDataMonitorService::class.java)?.doMonitor("client_sdk_event", attributes)
    }
}
