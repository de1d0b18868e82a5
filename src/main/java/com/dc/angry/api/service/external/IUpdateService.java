package com.dc.angry.api.service.external;

/**
 * The service mapped to the external name "UpdateService" in GenManager$api.
 */
public interface IUpdateService {
}
