package com.dc.angry.api.service.internal;

/**
 * A third-party SDK started with the app, registered with its name as extra.
 */
public interface IThirdSdkService {
}
