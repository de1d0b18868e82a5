package com.dc.angry.api.service.external;

/**
 * The service mapped to the external name "AdjustMonitor" in GenManager$api.
 */
public interface IAdjustMonitor {
}
