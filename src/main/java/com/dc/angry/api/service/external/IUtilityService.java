package com.dc.angry.api.service.external;

/**
 * The service mapped to the external name "UtilityService" in GenManager$api.
 */
public interface IUtilityService {
}
