package com.dc.angry.api.service.external;

import android.app.Activity;

import com.dc.angry.base.arch.action.Action1;
import com.dc.angry.base.task.ITask;

/**
 * The user agreement and privacy documents, the protocol home page and its consent dialogs.
 */
public interface IProtocolService {

    ITask<ProtocolShowResult> showHomePage();

    void showUserAgreement();

    void showUserAgreementFormActivity(Activity activity);

    void showUserAgreementNoTranslucent(Activity activity);

    void showPrivacyPolicy();

    void showPrivacyPolicyFormActivity(Activity activity);

    void showPrivacyPolicyNoTranslucent(Activity activity);

    void showThirdPartyCheckList();

    void showThirdPartyListFormActivity(Activity activity);

    void showThirdPartyListNoTranslucent(Activity activity);

    void showPersonalCheckList();

    void showPlayerPartyListFormActivity(Activity activity);

    void showPlayerPartyListNoTranslucent(Activity activity);

    ITask<ProtocolShowResult> showOpenBidding();

    ITask<Boolean> showAgeConfirm(int age);

    String getGameId();

    String getPublisher();

    /**
     * The listener gets the code of each protocol answer.
     */
    void registerProtocolListener(Action1<Integer> action1);

    void removeProtocolListener(Action1<Integer> action1);

    boolean isPlateCode();

    /**
     * Whether the user accepted, and a version flag.
     */
    class ProtocolShowResult {
        public boolean isAccept;
        public int versionFlag;
    }
}
