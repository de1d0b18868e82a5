/*
 * Declares per-cid encryption: generate a local public key, take the remote key, encrypt and
 * decrypt bytes, and remove a cid, with failures raised as CryptException.
 */
package com.dc.angry.api.interfaces;

public interface ICryptoHandler {

    byte[] encrypt(int cid, byte[] data) throws CryptException;

    String genClientPublicKey(int cid) throws CryptException;

    void setRemotePublicKey(int cid, String key) throws CryptException;

    byte[] decrypt(int cid, byte[] data) throws CryptException;


    public static class CryptException extends Exception {

        public enum Reason {
            ENCRYPT,
            DECRYPT,
            SET_KEY_FAILED,
            GEN_KEY_FAILED,
            CIPHER_NOT_FOUND
        };

        public CryptException(Reason reason, String msg) {
            // The reason is appended after a newline and tab, so Reason.DECRYPT with "bad" gives
            // "bad\n\treason is:DECRYPT".
            super(msg + "\n" + "\treason is:" + reason.name());
        }
    };

    void remove(int cid);
}
