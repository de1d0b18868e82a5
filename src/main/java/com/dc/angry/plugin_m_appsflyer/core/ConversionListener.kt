package com.dc.angry.plugin_m_appsflyer.core

import com.appsflyer.AppsFlyerConversionListener

/**
 * Passed to AppsFlyerLib init. Every callback ignores its arguments.
 */
internal class ConversionListener : AppsFlyerConversionListener {
    override fun onConversionDataSuccess(map: Map<String, Any>) {

    }

    override fun onConversionDataFail(s: String) {

    }


    override fun onAppOpenAttribution(map: Map<String, String>) {

    }

    override fun onAttributionFailure(s: String) {

    }


}
