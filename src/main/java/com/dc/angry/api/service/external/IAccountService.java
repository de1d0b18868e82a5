/*
 * Declares the user center's account calls. Every call except deleteToken answers through an
 * ITask. The login-style calls (tokenLogin, refreshUserToken, registerAccountFromEmail,
 * emailLogin) answer with an ILoginService.UserInfo. The email captcha, binding, password and
 * unregister calls answer with AngryVoid, and the query calls answer with a list, a Boolean or a
 * UserInfoData.
 */
package com.dc.angry.api.service.external;

import com.dc.angry.api.bean.service.login.UserInfoData;
import com.dc.angry.base.arch.AngryVoid;
import com.dc.angry.base.task.ITask;

import java.util.List;

/**
 * The account calls of the user center: token login, email account, binding and unregistering.
 */
public interface IAccountService {

    ITask<ILoginService.UserInfo> tokenLogin();

    void deleteToken();

    ITask<ILoginService.UserInfo> refreshUserToken();

    ITask<AngryVoid> getCaptchaFromEmail(String email, int type);

    ITask<ILoginService.UserInfo> registerAccountFromEmail(String email, String password, String emailCode, String oldAngryUid, String oldAngryToken);

    ITask<ILoginService.UserInfo> emailLogin(String email, String password);

    ITask<AngryVoid> accountBindEmail(String email, String emailCode);

    /**
     * Takes a captcha code for each address, one for the old email and one for the new email.
     */
    ITask<AngryVoid> changeBindEmail(String oldEmail, String oldEmailCode, String newEmail, String newEmailCode);

    /**
     * The int type is passed beside the email, captcha and new password, in the same way as
     * getCaptchaFromEmail's type.
     */
    ITask<AngryVoid> resetPasswordByEmail(String email, String emailCode, String password, int type);

    ITask<List<String>> getEmailListByDeviceId(String deviceId);

    ITask<Boolean> checkEmailIsBind(String userEmail);

    ITask<AngryVoid> checkOldMailCaptcha(String email, String emailCode);

    ITask<UserInfoData> queryUserInfo();

    ITask<AngryVoid> bind(String account);

    ITask<List<String>> getBindingList();

    ITask<AngryVoid> unregisterAccount();

    ITask<AngryVoid> revokeUnregisterAccount();
}
