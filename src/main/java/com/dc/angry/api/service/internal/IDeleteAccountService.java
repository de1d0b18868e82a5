package com.dc.angry.api.service.internal;

/**
 * The service mapped to the external name "DeleteAccountService" in GenManager$api.
 */
public interface IDeleteAccountService {
}
