package com.dc.angry.api.service.external;

/**
 * The service mapped to the external name "PermissionManageService" in GenManager$api.
 */
public interface IPermissionManageService {
}
