package com.dc.angry.inner.bean;

/**
 * How gateway data is handled: the numbers of its CompressType and DataHandleType. A new one
 * asks for neither (NONE, NONE_HANDLE).
 */
public class DataHandle {

    private int compressType;
    private int encryptType;

    public int getCompressType() {
        return compressType;
    }

    public int getEncryptType() {
        return encryptType;
    }
}
