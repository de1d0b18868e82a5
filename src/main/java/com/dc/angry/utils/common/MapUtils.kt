package com.dc.angry.utils.common

import com.alibaba.fastjson.JSON

/**
 * JSON text to and from objects, through fastjson.
 */
object MapUtils {

    /**
     * Null or empty json gives null.
     */
    fun <T> convertJsonToObject(json: String?, clazz: Class<T>): T? = JSON.parseObject(json, clazz)

    fun toJsonString(any: Any?): String = JSON.toJSONString(any)
}
