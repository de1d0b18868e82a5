package com.dc.angry.api.service.external;

/**
 * The app package as configured.
 */
public interface IPackageService {

    String getAppKey();
}
