/*
 * Bean that config.read fills from the plugin_dc_protocol section, with plain getters and setters
 * for each field. A fresh instance has null for every string and false for hideRejectBtn.
 */
package com.dc.angry.plugin_dc_protocol.bean;

/**
 * The plugin_dc_protocol section of the config: the document links, the checklists and the
 * publisher sent with document queries.
 */
public class ProtocolConfig {

    /**
     * A boolean, so it reads false unless the section sets it.
     */
    private boolean hideRejectBtn;
    private String userProtocolUrl;
    private String privateProtocolUrl;
    /**
     * Kept as a raw string; nothing here parses or checks it.
     */
    private String thirdPartyList;
    private String playerPartyList;
    /**
     * Held here for document queries; the bean does not check its value.
     */
    private String publisher;

    public boolean isHideRejectBtn() {
        return hideRejectBtn;
    }

    public void setHideRejectBtn(boolean hideRejectBtn) {
        this.hideRejectBtn = hideRejectBtn;
    }

    public String getUserProtocolUrl() {
        return userProtocolUrl;
    }

    public void setUserProtocolUrl(String userProtocolUrl) {
        this.userProtocolUrl = userProtocolUrl;
    }

    public String getPrivateProtocolUrl() {
        return privateProtocolUrl;
    }

    public void setPrivateProtocolUrl(String privateProtocolUrl) {
        this.privateProtocolUrl = privateProtocolUrl;
    }

    public String getThirdPartyList() {
        return thirdPartyList;
    }

    public void setThirdPartyList(String thirdPartyList) {
        this.thirdPartyList = thirdPartyList;
    }

    public String getPlayerPartyList() {
        return playerPartyList;
    }

    public void setPlayerPartyList(String playerPartyList) {
        this.playerPartyList = playerPartyList;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }
}
