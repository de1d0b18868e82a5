package com.dc.angry.game_gateway;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.dc.angry.game_gateway";
  public static final String LIBRARY_PACKAGE_NAME = "com.dc.angry.game_gateway";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final String sdkVersion = "2.7.0-rc.8";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  public static final String module = "plugin_gateway_game_tcp";
}
