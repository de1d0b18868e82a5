package com.dc.angry.api.interfaces;

/**
 * Compresses and decompresses data for one CompressType; registered under "net" with the type's name as extra.
 */
public interface ICompressHandler {

    byte[] compress(byte[] data);

    byte[] decompress(byte[] data);
}
