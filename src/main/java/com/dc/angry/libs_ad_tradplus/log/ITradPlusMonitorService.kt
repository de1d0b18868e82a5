package com.dc.angry.libs_ad_tradplus.log

/**
 * The receiver gets a tag plus a flat map of attributes for each reported event.
 */
interface ITradPlusMonitorService {

    /**
     * 监控接口
     * @param msgTag 信息的标签
     * @param extra 自定义对象
     * */
    fun doMonitor(msgTag: String, extra: Map<String, Any?>)
}
