package com.dc.angry.libs_ad_tradplus.api

import android.app.Activity
import com.dc.angry.libs_ad_tradplus.TradPlusAdType
import com.dc.angry.libs_ad_tradplus.TradPlusResultLoad
import com.dc.angry.libs_ad_tradplus.TradPlusResultShow

/**
 * 广告类型协议
 * - 广告加载
 * - 广告展示
 */
interface ITradPlusAd {
    /**
     *  广告类型
     */
    val adType: TradPlusAdType

    /**
     * 广告ID
     */
    val adUnitId: String?

    /**
     * 新增场景处理：判断能否进入该场景
     */
    fun entryAdScenario(sceneId:String):Boolean


    /**
     * 是否就绪
     */
    fun isReady():Boolean

    /**
     * 加载广告
     * @param timeout 超时时间
     * @param callback 加载成功或失败都触发回调
     */
    fun loadAd(timeout:Int, callback:(result: TradPlusResultLoad) -> Unit):Unit

    /**
     * 展示广告
     * @param activity 依赖视图栈
     * @param callback 展示成功或失败都触发回调
     */
    fun showAd(activity: Activity,sceneId: String,callback: (result: TradPlusResultShow) -> Unit):Unit

}
