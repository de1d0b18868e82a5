package com.dc.angry.api.service.external;

/**
 * The service mapped to the external name "WebViewService" in GenManager$api.
 */
public interface IWebViewService {
}
