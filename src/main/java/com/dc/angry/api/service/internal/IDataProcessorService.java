package com.dc.angry.api.service.internal;

import com.dc.angry.api.interfaces.ICompressHandler;
import com.dianchu.chaosgateway.MessageProtos.CompressType;
import com.dianchu.chaosgateway.MessageProtos.DataHandleType;

/**
 * Compression and data-handle types of gateway data, and the compress handlers.
 */
public interface IDataProcessorService {

    ICompressHandler getCompressHandler(CompressType type);

    CompressType getCompressType();

    DataHandleType getEncryptType();

    byte[] compress(CompressType type, byte[] data);

    byte[] decompress(CompressType type, byte[] data);
}
