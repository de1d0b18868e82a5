package com.dc.angry.api.service.external;

/**
 * The service mapped to the external name "RangersMonitor" in GenManager$api.
 */
public interface IRangersMonitor {
}
