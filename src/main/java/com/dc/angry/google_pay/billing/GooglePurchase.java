/*
 * Checks a Play purchase's signature and builds the object only when the check holds. verify
 * decodes the Base64 key and checks the RSA signature over the UTF-8 bytes of the original JSON.
 * The private constructor then reads the fields from that same JSON.
 */
package com.dc.angry.google_pay.billing;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.Purchase;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.X509EncodedKeySpec;

/**
 * A purchase whose signature was checked; its fields come from the signed JSON.
 */
public class GooglePurchase {

    /**
     * Google Play signs the purchase JSON with the app's key: RSA over SHA-1.
     */
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * Kept exactly as received, the same text whose signature was checked, so it can be passed on
     * together with signature.
     */
    public final String originalJson;
    public final String signature;
    public final String orderId;
    public final String productId;
    public final String purchaseToken;
    public final String accountId;

    private GooglePurchase(String originalJson, String signature) {
        // Parsed with fastjson; getString gives null for a key missing from the JSON.
        JSONObject json = JSON.parseObject(originalJson);
        this.originalJson = originalJson;
        this.signature = signature;
        this.orderId = json.getString("orderId");
        this.productId = json.getString("productId");
        this.purchaseToken = json.getString("purchaseToken");
        this.accountId = json.getString("obfuscatedAccountId");
    }

    /**
     * base64PublicKey is the app's RSA public key (X.509, Base64) from the Play Console.
     */
    static GooglePurchase verify(String base64PublicKey, Purchase purchase) throws GeneralSecurityException {
        // The key is decoded and rebuilt on every call; a malformed key throws, from KeyFactory or
        // from Base64.decode.
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
        Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
        verifier.initVerify(key);
        verifier.update(purchase.getOriginalJson().getBytes(StandardCharsets.UTF_8));
        // verify returns false on a mismatch, so the explicit throw turns that into an exception
        // like the other failures.
        if (!verifier.verify(Base64.decode(purchase.getSignature(), Base64.DEFAULT))) {
            throw new SignatureException("purchase not signed with the app's key");
        }
        // Reached only after a successful check, so no unverified GooglePurchase can be built.
        return new GooglePurchase(purchase.getOriginalJson(), purchase.getSignature());
    }
}
