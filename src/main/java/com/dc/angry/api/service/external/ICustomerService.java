package com.dc.angry.api.service.external;

/**
 * The service mapped to the external name "CustomerService" in GenManager$api.
 */
public interface ICustomerService {
}
