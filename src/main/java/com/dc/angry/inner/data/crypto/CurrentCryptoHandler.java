/*
 * Keeps per-connection state in two maps keyed by cid. genClientPublicKey creates and stores a key
 * pair, setRemotePublicKey combines its private half with the peer's public key into an AES key,
 * and encrypt and decrypt use only that derived key. So the order per cid is genClientPublicKey,
 * then setRemotePublicKey, then any number of encrypt or decrypt calls; remove drops both entries.
 * Each JCA failure becomes a CryptException whose reason names the step that failed.
 */
package com.dc.angry.inner.data.crypto;

import android.util.Base64;

import com.dc.angry.api.interfaces.ICryptoHandler;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The ENCRYPTION data handle: per cid an ECDH key exchange on P-256 (public keys as Base64 of
 * their X.509 encoding), the SHA-256 of the shared secret as AES key, and AES-GCM with a random
 * 12-byte IV put in front of each ciphertext.
 */
public class CurrentCryptoHandler implements ICryptoHandler {

    /**
     * Length of the GCM nonce put in front of every message; decrypt reads exactly this many
     * leading bytes back as the IV.
     */
    private static final int IV_LENGTH = 12;
    /**
     * Authentication tag length, so each ciphertext is 16 bytes longer than its plaintext.
     */
    private static final int TAG_BITS = 128;

    /**
     * A key pair stays here after the exchange until remove is called for its cid.
     */
    private final Map<Integer, KeyPair> keyPairs = new ConcurrentHashMap<>();
    private final Map<Integer, SecretKey> keys = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    @Override
    public String genClientPublicKey(int cid) throws CryptException {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"), random);
            KeyPair keyPair = generator.generateKeyPair();
            // Calling again for the same cid replaces the pair, but a key already derived for that
            // cid stays in keys until setRemotePublicKey runs again.
            keyPairs.put(cid, keyPair);
            return Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new CryptException(CryptException.Reason.GEN_KEY_FAILED, String.valueOf(e));
        }
    }

    @Override
    public void setRemotePublicKey(int cid, String key) throws CryptException {
        KeyPair keyPair = keyPairs.get(cid);
        if (keyPair == null) {
            throw new CryptException(CryptException.Reason.SET_KEY_FAILED, "no client key for cid " + cid);
        }
        try {
            // Base64 rejects malformed text with IllegalArgumentException, which is why that
            // exception is caught together with the JCA errors.
            PublicKey remote = KeyFactory.getInstance("EC")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.NO_WRAP)));
            KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
            agreement.init(keyPair.getPrivate());
            agreement.doPhase(remote, true);
            // Hashing the raw 32-byte ECDH secret with SHA-256 gives 32 bytes, so the resulting
            // key is AES-256.
            byte[] secret = MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret());
            keys.put(cid, new SecretKeySpec(secret, "AES"));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new CryptException(CryptException.Reason.SET_KEY_FAILED, String.valueOf(e));
        }
    }

    @Override
    public byte[] encrypt(int cid, byte[] data) throws CryptException {
        SecretKey key = keyOf(cid);
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh random IV for each message, because GCM must not reuse an IV under the same
            // key.
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
            byte[] sealed = cipher.doFinal(data);
            // The output is the IV followed by ciphertext and tag; for example a 5-byte plaintext
            // comes out as 12 + 5 + 16 = 33 bytes.
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
            System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
            return out;
        } catch (GeneralSecurityException e) {
            throw new CryptException(CryptException.Reason.ENCRYPT, String.valueOf(e));
        }
    }

    @Override
    public byte[] decrypt(int cid, byte[] data) throws CryptException {
        SecretKey key = keyOf(cid);
        // The key lookup runs first, so a cid without a key reports CIPHER_NOT_FOUND even when the
        // data is also too short.
        if (data.length < IV_LENGTH) {
            throw new CryptException(CryptException.Reason.DECRYPT, "data shorter than its iv");
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
            // A wrong key or altered bytes fail the tag check here and surface as a DECRYPT
            // exception.
            return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        } catch (GeneralSecurityException e) {
            throw new CryptException(CryptException.Reason.DECRYPT, String.valueOf(e));
        }
    }

    @Override
    public void remove(int cid) {
        keyPairs.remove(cid);
        keys.remove(cid);
    }

    private SecretKey keyOf(int cid) throws CryptException {
        SecretKey key = keys.get(cid);
        if (key == null) {
            throw new CryptException(CryptException.Reason.CIPHER_NOT_FOUND, "no key exchanged for cid " + cid);
        }
        return key;
    }
}
