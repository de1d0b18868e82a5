package com.dc.angry.api.service.external;

/**
 * The service mapped to the external name "OppoExtraService" in GenManager$api.
 */
public interface IOppoExtraService {
}
