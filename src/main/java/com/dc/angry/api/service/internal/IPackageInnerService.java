package com.dc.angry.api.service.internal;

/**
 * The app package, for the SDK's modules: engine language, state and screen orientation.
 */
public interface IPackageInnerService {

    String getEngineLanguage();

    boolean isInitialized();

    boolean isShowProtocolOversea();

    int getScreenOrientation();
}
