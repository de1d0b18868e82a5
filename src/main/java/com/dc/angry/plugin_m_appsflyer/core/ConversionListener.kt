/*
 * Listener passed to AppsFlyerLib.init for conversion and attribution callbacks; every callback
 * body is empty, so received data and error messages are discarded.
 */
package com.dc.angry.plugin_m_appsflyer.core

import com.appsflyer.AppsFlyerConversionListener

internal class ConversionListener : AppsFlyerConversionListener {
    override fun onConversionDataSuccess(conversionData: Map<String, Any>) {

    }

    override fun onConversionDataFail(errorMessage: String) {

    }


    override fun onAppOpenAttribution(attributionData: Map<String, String>) {

    }

    override fun onAttributionFailure(errorMessage: String) {

    }


}
