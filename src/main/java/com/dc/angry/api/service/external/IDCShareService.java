package com.dc.angry.api.service.external;

/**
 * The service mapped to the external name "DCShareService" in GenManager$api.
 */
public interface IDCShareService {
}
