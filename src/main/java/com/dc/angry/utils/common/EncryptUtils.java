/*
 * Turns a string into its MD5 digest, written as upper-case hex.
 */
package com.dc.angry.utils.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtils {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    private EncryptUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * MD5 of the UTF-8 bytes of data, as 32 upper-case hex characters.
     */
    public static String encryptMD5ToString(String data) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5.
            throw new IllegalStateException(e);
        }
        // Two hex characters per byte, so MD5's 16 bytes give 32 characters.
        char[] hex = new char[digest.length * 2];
        for (int i = 0; i < digest.length; i++) {
            // The mask is needed because shifting a byte keeps its sign. For 0xAB (-85), >> 4
            // gives -6, and & 0x0F turns that into 10, which is 'A'. The low nibble then gives
            // 'B'.
            hex[i * 2] = HEX_DIGITS[(digest[i] >> 4) & 0x0F];
            hex[i * 2 + 1] = HEX_DIGITS[digest[i] & 0x0F];
        }
        return new String(hex);
    }
}
