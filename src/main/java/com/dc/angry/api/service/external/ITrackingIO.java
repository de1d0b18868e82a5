package com.dc.angry.api.service.external;

/**
 * The service mapped to the external name "TrackingIO" in GenManager$api.
 */
public interface ITrackingIO {
}
