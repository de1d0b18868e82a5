/*
 * Protobuf extension hook; its empty body registers nothing.
 */
package com.dc.angry.env.startup;

import com.google.protobuf.ExtensionRegistryLite;

public final class Data {
  private Data() {}
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
}
