/*
 * Declares one ad platform, where each ad is known by a string ref. create or createWithType
 * returns that ref, and load, show, getStatus and destroy take it. load answers with an
 * AdLoadResult rather than a bare flag. AdExFactory builds the DcEx values for a cancelled watch
 * and for a refused reward.
 */
package com.dc.angry.api.service.external;

import com.dc.angry.base.arch.AngryVoid;
import com.dc.angry.base.ex.DcEx;
import com.dc.angry.base.task.ITask;

import java.util.Map;

/**
 * An ad platform: creates an ad for a placement (returning its ref), loads, shows and destroys it.
 */
public interface IAdManagerService {

    void setRegulationsStatus(boolean statusCOPPA, boolean statusCCPA, boolean statusGDPR);

    String create(String placementId);

    String createWithType(String placementId, String type);

    /**
     * The ref must come from create or createWithType. timeout is passed through as an int
     * alongside it.
     */
    ITask<AdLoadResult> load(String ref, int timeout);

    void destroy(String ref);

    boolean getStatus(String ref);

    ITask<AngryVoid> show(String ref);

    void setEvent(String name, Map<String, Object> data);

    enum AdType {
        REWARD,
        INTERSTITIAL
    }

    enum AdEvent {
        ENTER_SCREEN,
        ENTER_SCENE,
        PROCEED_TO_WATCH,
        CANCEL_WATCH,
        SET_CUSTOM_INFO
    }

    /**
     * Holds the outcome of one load. All three fields are final and set only by the constructor,
     * so success, code and msg never change after the result is built.
     */
    class AdLoadResult {
        public final boolean success;
        public final int code;
        public final String msg;

        public AdLoadResult(boolean success, int code, String msg) {
            this.success = success;
            this.code = code;
            this.msg = msg;
        }
    }

    enum AdExFactory implements DcEx.IExFactory<DcEx> {
        AD_USER_CANCEL_WATCH(5001, "user cancelled the ad"),
        AD_NOT_PERMIT_REWARD(5002, "ad reward not permitted");

        private final int code;
        private final String describer;

        AdExFactory(int code, String describer) {
            this.code = code;
            this.describer = describer;
        }

        /**
         * Each constant builds a new DcEx from its own fixed code and describer, plus the given
         * cause and plugin details. For example, AD_USER_CANCEL_WATCH.create(e, null, null) gives
         * a DcEx with code 5001.
         */
        @Override
        public DcEx create(Throwable cause, Integer pluginCode, String pluginMessage) {
            return new DcEx(code, describer, cause, pluginCode, pluginMessage);
        }
    }
}
