package com.dc.angry.api.service.external;

import com.dc.angry.base.arch.action.Action0;
import com.dc.angry.base.arch.action.Action1;
import com.dc.angry.base.arch.action.Action2;
import com.dc.angry.base.task.ITask;

import java.util.Map;

/**
 * Ads by placement group: load with the player's age and consent, preload, status, show and events.
 */
public interface IAdService {

    void initialize();

    void load(AdConfig config);

    /**
     * The listener gets an action that asks for consent again and whether ads are personalized;
     * the returned action unregisters it.
     */
    Action0 registerConsentListener(Action2<Action0, Boolean> listener);

    void setEvent(String name, Map<String, Object> data);

    void startPreload(int count, boolean isPersonalized);

    void preloadGroup(int count, boolean isPersonalized, String group);

    Action0 registerStatusListener(Action1<Map<String, Integer>> listener);

    Action0 registerListenerGroup(Action1<Map<String, Integer>> listener, String group);

    ITask<String> show();

    ITask<String> showGroup(String group);

    /**
     * One ad placement.
     */
    class AdElement {
        public final String group;
        public final String platform;
        public final String type;
        public final String placementId;
        public final String jump_url;

        public AdElement(String group, String platform, String type, String placementId, String jump_url) {
            this.group = group;
            this.platform = platform;
            this.type = type;
            this.placementId = placementId;
            this.jump_url = jump_url;
        }
    }

    enum AdGroup {
        NoGroup,
        SharedGroup
    }

    enum AdAge {
        Adult,
        Minor
    }

    enum AdConsent {
        Personalized,
        NonPersonalized
    }

    /**
     * What load is given: age and consent by their enum names, the group, and the show cap.
     */
    class AdConfig {
        public String age;
        public String consent;
        public String group;
        public int maxShowCount;
    }
}
