package com.dc.angry.env.startup;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Protobuf type {@code Settings}
 */
public final class Settings extends
        GeneratedMessageLite<Settings, Settings.Builder> implements
        SettingsOrBuilder {
    private Settings() {
        invokeParamCache_ = "";
    }

    public static final int COUNTER_FIELD_NUMBER = 1;
    private int counter_;
    /**
     * <code>int32 counter = 1;</code>
     * @return The counter.
     */
    @Override
    public int getCounter() {
        return counter_;
    }
    /**
     * <code>int32 counter = 1;</code>
     * @param value The counter to set.
     */
    private void setCounter(int value) {

        counter_ = value;
    }
    /**
     * <code>int32 counter = 1;</code>
     */
    private void clearCounter() {

        counter_ = 0;
    }

    public static final int INVOKEPARAMCACHE_FIELD_NUMBER = 2;
    private String invokeParamCache_;
    /**
     * <code>string invokeParamCache = 2;</code>
     * @return The invokeParamCache.
     */
    @Override
    public String getInvokeParamCache() {
        return invokeParamCache_;
    }
    /**
     * <code>string invokeParamCache = 2;</code>
     * @return The bytes for invokeParamCache.
     */
    @Override
    public ByteString
    getInvokeParamCacheBytes() {
        return ByteString.copyFromUtf8(invokeParamCache_);
    }
    /**
     * <code>string invokeParamCache = 2;</code>
     * @param value The invokeParamCache to set.
     */
    private void setInvokeParamCache(
            String value) {
        value.getClass();
        invokeParamCache_ = value;
    }
    /**
     * <code>string invokeParamCache = 2;</code>
     */
    private void clearInvokeParamCache() {

        invokeParamCache_ = getDefaultInstance().getInvokeParamCache();
    }
    /**
     * <code>string invokeParamCache = 2;</code>
     * @param value The bytes for invokeParamCache to set.
     */
    private void setInvokeParamCacheBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        invokeParamCache_ = value.toStringUtf8();

    }

    public static Settings parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Settings parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Settings parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Settings parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Settings parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Settings parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Settings parseFrom(InputStream input)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Settings parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Settings parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static Settings parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Settings parseFrom(
            CodedInputStream input)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Settings parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(Settings prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code Settings}
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    Settings, Builder> implements
            SettingsOrBuilder {
        // Construct using Settings.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <code>int32 counter = 1;</code>
         * @return The counter.
         */
        @Override
        public int getCounter() {
            return instance.getCounter();
        }
        /**
         * <code>int32 counter = 1;</code>
         * @param value The counter to set.
         * @return This builder for chaining.
         */
        public Builder setCounter(int value) {
            copyOnWrite();
            instance.setCounter(value);
            return this;
        }
        /**
         * <code>int32 counter = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearCounter() {
            copyOnWrite();
            instance.clearCounter();
            return this;
        }

        /**
         * <code>string invokeParamCache = 2;</code>
         * @return The invokeParamCache.
         */
        @Override
        public String getInvokeParamCache() {
            return instance.getInvokeParamCache();
        }
        /**
         * <code>string invokeParamCache = 2;</code>
         * @return The bytes for invokeParamCache.
         */
        @Override
        public ByteString
        getInvokeParamCacheBytes() {
            return instance.getInvokeParamCacheBytes();
        }
        /**
         * <code>string invokeParamCache = 2;</code>
         * @param value The invokeParamCache to set.
         * @return This builder for chaining.
         */
        public Builder setInvokeParamCache(
                String value) {
            copyOnWrite();
            instance.setInvokeParamCache(value);
            return this;
        }
        /**
         * <code>string invokeParamCache = 2;</code>
         * @return This builder for chaining.
         */
        public Builder clearInvokeParamCache() {
            copyOnWrite();
            instance.clearInvokeParamCache();
            return this;
        }
        /**
         * <code>string invokeParamCache = 2;</code>
         * @param value The bytes for invokeParamCache to set.
         * @return This builder for chaining.
         */
        public Builder setInvokeParamCacheBytes(
                ByteString value) {
            copyOnWrite();
            instance.setInvokeParamCacheBytes(value);
            return this;
        }

    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Settings();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "counter_",
                        "invokeParamCache_",
                };
                String info =
                        "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0004\u0002" +
                                "\u0208";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<Settings> parser = PARSER;
                if (parser == null) {
                    synchronized (Settings.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<Settings>(
                                            DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }


    private static final Settings DEFAULT_INSTANCE;
    static {
        Settings defaultInstance = new Settings();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                Settings.class, defaultInstance);
    }

    public static Settings getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<Settings> PARSER;

    public static Parser<Settings> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
