package com.dc.angry.env.startup;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read side shared by Settings and its Builder; unset fields read as 0 and the empty string.
 */
public interface SettingsOrBuilder extends
        MessageLiteOrBuilder {

    /**
     * <code>int32 counter = 1;</code>
     * @return The counter.
     */
    int getCounter();

    /**
     * <code>string invokeParamCache = 2;</code>
     * @return The invokeParamCache.
     */
    String getInvokeParamCache();
    /**
     * <code>string invokeParamCache = 2;</code>
     * @return The bytes for invokeParamCache.
     */
    ByteString
    getInvokeParamCacheBytes();
}
