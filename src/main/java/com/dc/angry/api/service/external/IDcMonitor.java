package com.dc.angry.api.service.external;

/**
 * The service mapped to the external name "DcMonitor" in GenManager$api.
 */
public interface IDcMonitor {
}
