/*
 * Stands in for Meta Audience Network's AdSettings (com.facebook.android:audience-network-sdk):
 * here only its data processing options (LDU for US privacy laws), which the stand-in keeps
 * (the country and state codes that go with LDU it takes and ignores).
 */
package com.facebook.ads;

public class AdSettings {

    private static volatile String[] dataProcessingOptions = new String[0];

    public static void setDataProcessingOptions(String[] options) {
        setDataProcessingOptions(options, 0, 0);
    }

    public static void setDataProcessingOptions(String[] options, int country, int state) {
        dataProcessingOptions = options.clone();
    }

    public static String[] getDataProcessingOptions() {
        return dataProcessingOptions.clone();
    }
}
