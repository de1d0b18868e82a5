package com.dc.angry.inner.data.compress;

import com.dc.angry.api.interfaces.ICompressHandler;

/**
 * The "net" compress handler of CompressType.NONE: data passes unchanged.
 */
public class NoneCompressHandler implements ICompressHandler {

    @Override
    public byte[] compress(byte[] data) {
        return data;
    }

    @Override
    public byte[] decompress(byte[] data) {
        return data;
    }
}
