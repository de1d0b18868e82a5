package com.dc.angry.api.service.external;

import com.dc.angry.base.arch.action.Action1;

/**
 * The status is a plain int with no meaning defined here.
 */
public interface IAdGDPRService {
    /**
     * Show the UI of GDPR status.
     *
     * @param dismissCallback Callback of UI closing.
     */
    void showUserInterface(Action1<Integer> dismissCallback);

    /**
     * Return GDPR status.
     */
    int getGDPRStatus();
}
