package com.dc.angry.api.service.external;

/**
 * The service mapped to the external name "TranslateService" in GenManager$api.
 */
public interface ITranslateService {
}
