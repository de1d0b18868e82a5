package com.dc.angry.inner.data.compress;

import com.dc.angry.api.interfaces.ICompressHandler;
import com.github.luben.zstd.Zstd;
import com.github.luben.zstd.ZstdInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * Zstandard (zstd-jni): the "net" compress handler of CompressType.ZSTD. Decompression streams,
 * so frames without a recorded size are read too.
 */
public class ZstdCompressHandler implements ICompressHandler {

    @Override
    public byte[] compress(byte[] data) {
        return Zstd.compress(data);
    }

    @Override
    public byte[] decompress(byte[] data) {
        try (InputStream in = new ZstdInputStream(new ByteArrayInputStream(data))) {
            return GzipCompressHandler.readAll(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
