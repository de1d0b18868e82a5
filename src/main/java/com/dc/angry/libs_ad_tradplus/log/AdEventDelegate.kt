/*
 * Turns ad lifecycle callbacks into monitor records tagged "client_sdk_event". Each public log
 * method builds a map of named fields for one event. sendClientSDKEvent serialises that map to a
 * JSON string with fastjson and hands the event name plus that string to the injected monitor
 * service. injectMonitorService must run before any log method, because reading the lateinit
 * service earlier throws UninitializedPropertyAccessException. Nullable arguments such as
 * sourceName or requestId go into the map as null entries.
 */
package com.dc.angry.libs_ad_tradplus.log

import com.alibaba.fastjson.JSONObject

/**
 * 广告事件-委托给注入的监控服务进行日志上报
 */
object AdEventDelegate {

    /**
     * Set only through injectMonitorService; a later injection replaces the earlier service, and
     * every later event goes to the new one.
     */
    private lateinit var monitorService: ITradPlusMonitorService

    /**
     * TradPlusMonitor.init passes in a wrapper here that catches and prints exceptions from the
     * real service, so a failing reporter does not break the caller.
     */
    fun injectMonitorService(monitor:ITradPlusMonitorService){
        monitorService = monitor
    }


    /**
     * 加载成功
     *
     * 上报参数:
     * - 广告唯一id      - ad_uuid
     * - 广告类型         - ad_type
     * - 广告提供商来源名称 - ad_source_name
     * - 广告单元id       - ad_unit_id
     * - 广告位置         - ad_placement
     * - 请求id           - ad_request_id
     * - 应答id           - ad_response_id
     * */
    fun logAdLoadSuccess(
            aggPlatform: String,
            uuid: String,
            sourceName: String?,
            unitId: String,
            placement: String,
            requestId: String?,
            responseId: String?,
            type: String,
    ) {
        // 客户端SDK的广告消息
        sendClientSDKEvent("ad_load_success",
                mapOf(
                        "ad_agg_platform" to aggPlatform,
                        "ad_uuid" to uuid,
                        "ad_source_name" to sourceName,
                        "ad_unit_id" to unitId,
                        "ad_placement" to placement,
                        "ad_request_id" to requestId,
                        "ad_response_id" to responseId,
                        "ad_type" to type,
                )
        )
    }

    /**
     * 广告价格
     *
     * 上报参数:
     * - 广告唯一id           - ad_uuid
     * - 广告类型             - ad_type
     * - 广告提供商来源名称    - ad_source_name
     * - 广告单元id           - ad_unit_id
     * - 广告位置             - ad_placement
     * - 请求id               - ad_request_id
     * - 应答id               - ad_response_id
     *
     * - 广告价格             - ad_value
     * - 广告价格的货币        - ad_value_currency
     * - 广告价格的精度        - ad_precision
     * - 广告美元ECPM的价格    - ad_ecpm_usd
     * - 广告人民币ECPM的价格  - ad_ecpm_cny
     * - 广告价格档位          - ad_ecpm_level
     * */
    fun logAdGetPrice(
            aggPlatform: String,
            uuid: String,
            sourceName: String?,
            unitId: String,
            placement: String,
            requestId: String?,
            responseId: String?,

            value: String?,
            valueCurrency: String?,
            precision: String,
            type: String,

            ecpmUSD: String?,
            ecpmCNY: String?,
            ecpmLevel: String?,
    ) {
        // 客户端SDK的广告消息
        sendClientSDKEvent("ad_get_price",
                mapOf(
                        "ad_agg_platform" to aggPlatform,
                        "ad_uuid" to uuid,
                        "ad_source_name" to sourceName,
                        "ad_unit_id" to unitId,
                        "ad_placement" to placement,
                        "ad_request_id" to requestId,
                        "ad_response_id" to responseId,

                        "ad_value" to value,
                        "ad_value_currency" to valueCurrency,
                        "ad_precision" to precision,
                        "ad_type" to type,

                        "ad_ecpm_usd" to ecpmUSD,
                        "ad_ecpm_cny" to ecpmCNY,
                        "ad_ecpm_level" to ecpmLevel,
                )
        )
    }


    /**
     * Play events carry only ad_uuid. The same ref value is also sent as ad_uuid with load and
     * price events, which is what ties one ad's events together.
     */
    fun logAdPlayStart(uuid: String) {
        // 客户端SDK的广告消息
        sendClientSDKEvent("ad_play_start",
                mapOf(
                        "ad_uuid" to uuid,
                )
        )
    }

    /**
     * Emitted both when a reward is earned and when the ad closes without one, so this event alone
     * does not tell whether a reward was granted.
     */
    fun logAdPlayFinish(uuid: String) {
        // 客户端SDK的广告消息
        sendClientSDKEvent("ad_play_finish",
                mapOf(
                        "ad_uuid" to uuid,
                )
        )
    }

    /**
     * Emitted for an open failure as well as a user cancel; the error details are not part of the
     * payload.
     */
    fun logAdPlayCancel(uuid: String) {
        // 客户端SDK的广告消息
        sendClientSDKEvent("ad_play_cancel",
                mapOf(
                        "ad_uuid" to uuid,
                )
        )
    }

    // region 工具函数
    /**
     * 公共的广告Map并入
     * @param largeScopeData 大作用域, 比如说广告配置的全局参数、公共参数
     * @param smallScopeData 小作用域, 比如说广告的私有参数
     * */
    private fun combineData(
            largeScopeData: Map<String, Any?>?,
            smallScopeData: Map<String, Any?>?
    ): Map<String, String?> {
        // Values are turned into strings with toString, and null values stay null. Small-scope
        // entries are put in last, so they win on a shared key: large {"a": 1} plus small {"a":
        // "x"} gives {"a": "x"}.
        val result = HashMap<String, String?>()
        val largeScopeStrings: Map<String, String?>? = largeScopeData?.mapValues { it.value?.toString() }
        // A null map falls back to an empty one, so nothing is added for that scope.
        result.putAll(largeScopeStrings ?: mutableMapOf())
        val smallScopeStrings: Map<String, String?>? = smallScopeData?.mapValues { it.value?.toString() }
        result.putAll(smallScopeStrings ?: mutableMapOf())
        return result
    }
    // endregion


    // region 聚合平台SDK的主要统计打点

    /**
     * 广告事件-客户端SDK引起的事件
     * */
    private fun sendClientSDKEvent(eventName: String, eventPayload: Map<String, Any?>) {
        // The payload is nested as one JSON string, so the map given to the monitor always holds
        // exactly two string entries. By fastjson's default, null entries are left out of that
        // string.
        val attributes = mapOf(
                "event_name" to eventName,
                "event_payload" to JSONObject(eventPayload).toJSONString()
        )
        // Throws if no monitor service has been injected yet.
        monitorService.doMonitor(msgTag = "client_sdk_event", extra = attributes)
    }

    // endregion
}
