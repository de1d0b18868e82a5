package com.dc.angry.inner.data.crypto;

import com.dc.angry.api.interfaces.ICryptoHandler;

/**
 * The NONE_HANDLE data handle: data passes unchanged and no key is exchanged (the client key is
 * empty).
 */
public class DefaultCryptoHandler implements ICryptoHandler {

    @Override
    public byte[] encrypt(int cid, byte[] data) {
        return data;
    }

    @Override
    public String genClientPublicKey(int cid) {
        return "";
    }

    @Override
    public void setRemotePublicKey(int cid, String key) {
    }

    @Override
    public byte[] decrypt(int cid, byte[] data) {
        return data;
    }

    @Override
    public void remove(int cid) {
    }
}
