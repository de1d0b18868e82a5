package com.dc.angry.api.service.external;

/**
 * The service mapped to the external name "AuthenticateService" in GenManager$api.
 */
public interface IAuthenticateService {
}
