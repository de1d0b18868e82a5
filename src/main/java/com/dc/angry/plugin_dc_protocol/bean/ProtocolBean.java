/*
 * Plain holder that carries a cached document between AgreementDao and its callers, or the outcome
 * of a document query. AgreementDao stores and reads back only the key, language, doc type,
 * version and content; updateFlag and errorInfo never reach the table, so a bean read from it has
 * false and null there.
 */
package com.dc.angry.plugin_dc_protocol.bean;

/**
 * A document cached in the agreement table (keyed by language + doc type), or the outcome of a
 * document query: the update flag and the error text to show.
 */
public class ProtocolBean {

    /**
     * Must be set before AgreementDao.insert, since the column it fills is the NOT NULL primary
     * key.
     */
    private String languageAndCode;
    private String language;
    private String docType;
    private String version;
    private String content;
    /**
     * Defaults to false and is set only by callers, never by a database read.
     */
    private boolean updateFlag;
    private String errorInfo;

    public String getLanguageAndCode() {
        return languageAndCode;
    }

    public void setLanguageAndCode(String languageAndCode) {
        this.languageAndCode = languageAndCode;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(boolean updateFlag) {
        this.updateFlag = updateFlag;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }
}
