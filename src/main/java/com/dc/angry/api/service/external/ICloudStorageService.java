package com.dc.angry.api.service.external;

/**
 * The service mapped to the external name "CloudStorageService" in GenManager$api.
 */
public interface ICloudStorageService {
}
