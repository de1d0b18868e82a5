package com.dc.angry.api.service.internal;

/**
 * A store's pay service, registered with the store's name as extra.
 */
public interface ISocialPayService {
}
