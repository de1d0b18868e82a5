package com.dc.angry.plugin_dc_protocol.bean;

/**
 * The answer of a document query; data is absent when the query failed.
 */
public class UserAgreementBean {

    public DataEntity data;

    public static class DataEntity {
        public String content;
        public String version_number;
        public String new_version;
    }
}
