package com.dc.angry.env.startup;

import com.dianchu.protobuf.ExtensionRegistryLite;

public final class Data {
  private Data() {}
  /**
   * No extensions are defined, so nothing is added to the registry.
   */
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
