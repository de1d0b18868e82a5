package com.dc.angry.plugin_dc_protocol.impl;

/**
 * The choices and links of a protocol dialog.
 */
public interface IPrivacyListener {

    void agree();

    void refuse();

    void showUserAgreement();

    void showPrivacyPolicy();

    void showThirdPartyList();
}
