/*
 * Turns a JSON object of Base64 strings under keys "0" to "6" into a config string. Key "0" builds
 * the DcConf instance. Pairs "1"/"2", "3"/"4" and "5"/"6" then go through three getConf calls in
 * that order. Only the third call's output becomes the result; the first two matter only through
 * their status strings in the failure message.
 */
package com.dc.angry.dispatcher.config;

import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.dc.ee.dcconf.DcConf;

public class RemoteConfigDecoder {

    /**
     * decryptConfig decodes key "0" first, so call this before it.
     */
    public static boolean hasConfigSource(JSONObject data) {
        return data.getString("0") != null;
    }

    public static String decryptConfig(JSONObject data) {
        DcConf dcConf = new DcConf(decodeBase64(data.getString("0")));

        // Each single-slot array is an out-parameter, and getConf writes its output into slot 0.
        byte[][] keys = new byte[1][];
        byte[][] ivs = new byte[1][];
        byte[][] configs = new byte[1][];

        String keyResult = dcConf.getConf(keys, getKeyPart1(data), getKeyPart2(data));
        String ivResult = dcConf.getConf(ivs, getIvPart1(data), getIvPart2(data));
        String configResult = dcConf.getConf(configs, getDataPart1(data), getDataPart2(data));

        // Success is judged only by the config slot. The key and IV slots are never examined, and
        // the bytes are decoded with the platform default charset.
        if (configs[0] != null) {
            return new String(configs[0]);
        }
        // Puts all three status strings in the message, in key, IV, config order.
        throw new RuntimeException("config failed,info=[err1:" + keyResult + ",err2:" + ivResult + ",err3:" + configResult + "]");
    }

    private static byte[] decodeBase64(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    private static byte[] getKeyPart1(JSONObject data) {
        return decodeBase64(data.getString("1"));
    }

    private static byte[] getKeyPart2(JSONObject data) {
        return decodeBase64(data.getString("2"));
    }

    private static byte[] getIvPart1(JSONObject data) {
        return decodeBase64(data.getString("3"));
    }

    private static byte[] getIvPart2(JSONObject data) {
        return decodeBase64(data.getString("4"));
    }

    private static byte[] getDataPart1(JSONObject data) {
        return decodeBase64(data.getString("5"));
    }

    private static byte[] getDataPart2(JSONObject data) {
        return decodeBase64(data.getString("6"));
    }
}
