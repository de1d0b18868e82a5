/*
 * Builds the SDK errors for failed compression and decompression, each with its own code and a
 * message prefixed by the failed step.
 */
package com.dc.angry.abstraction.abs.exception;

/**
 * A failure inside the SDK's own processing.
 */
public class SDKCodeException extends AbsBusinessCodeException {

    public static final int CODE_COMPRESS_ERROR = 1101;
    public static final int CODE_DECOMPRESS_ERROR = 1102;

    public SDKCodeException(Integer code, String msg, Throwable cause) {
        super(code, msg, cause);
    }

    /**
     * Example: compressError("bad header", e) gives code 1101 and the message "compress error: bad
     * header".
     */
    public static SDKCodeException compressError(String msg, Throwable cause) {
        return new SDKCodeException(CODE_COMPRESS_ERROR, "compress error: " + msg, cause);
    }

    public static SDKCodeException decompressError(String msg, Throwable cause) {
        return new SDKCodeException(CODE_DECOMPRESS_ERROR, "decompress error: " + msg, cause);
    }
}
