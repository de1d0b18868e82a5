package com.dc.angry.api.service.external;

/**
 * The service mapped to the external name "YouMe" in GenManager$api.
 */
public interface IYouMe {
}
