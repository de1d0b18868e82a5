/*
 * Chooses an account operator once at service start and forwards every account request to it:
 * token login and refresh, email captcha, registration, login, binding, password reset, and
 * account unregistration. `onServiceStart` must run before any other account method, because each
 * one calls the operator chosen there. The returned tasks, and whatever they produce or fail with,
 * come straight from that operator.
 */
package com.dc.angry.inner.service.external;

import com.dc.angry.api.bean.service.login.UserInfoData;
import com.dc.angry.api.service.IServiceLifecycle;
import com.dc.angry.api.service.external.IAccountService;
import com.dc.angry.api.service.external.IDeviceService;
import com.dc.angry.api.service.external.ILoginService;
import com.dc.angry.api.service.helper.ILoginHelper;
import com.dc.angry.api.service.internal.IAndroidService;
import com.dc.angry.api.service.internal.IUserService;
import com.dc.angry.base.apt.ano.ServiceProvider;
import com.dc.angry.base.arch.AngryVoid;
import com.dc.angry.base.task.ITask;
import com.dc.angry.inner.service.helper.account.AccountOperator;
import com.dc.angry.inner.service.helper.account.AccountOperatorV3;
import com.dc.angry.inner.service.helper.account.AccountOperatorV4;

import java.util.List;

@ServiceProvider(IAccountService.class)
class AccountService implements IServiceLifecycle<Object>, IAccountService {

    IUserService mUserService;
    IDeviceService mDeviceService;
    IAndroidService mAndroidService;
    ILoginHelper mLoginHelper;
    /**
     * Stays null until `onServiceStart`, so an account call made before start throws
     * `NullPointerException`.
     */
    private AccountOperator mAccountOperator;

    @Override
    public void onServiceStart() {
        // `mLoginHelper` must be non-null here; the choice is made once per start, and V3 is used
        // whenever the check returns false.
        if (mLoginHelper.isV4UserCenter()) {
            mAccountOperator = new AccountOperatorV4();
        } else {
            mAccountOperator = new AccountOperatorV3();
        }
        // `inject()` runs once on the new operator before any request is forwarded to it.
        mAccountOperator.inject();
    }
    /**
     * Load and unload do nothing, so the operator picked at start is kept after unload.
     */
    @Override public void onServiceLoad(Object config) {  }
    @Override public void onServiceUnload() {  }

    @Override
    public ITask<ILoginService.UserInfo> tokenLogin() {
        // No wrapping or retry is added here; the caller gets the operator's own task.
        return mAccountOperator.tokenLogin();
    }

    @Override
    public void deleteToken() {
        mAccountOperator.deleteToken();
    }

    @Override
    public ITask<ILoginService.UserInfo> refreshUserToken() {
        return mAccountOperator.refreshUserToken();
    }

    @Override
    public ITask<AngryVoid> getCaptchaFromEmail(String email, int type) {
        // `type` is passed through unchecked; only the chosen operator gives it meaning.
        return mAccountOperator.getCaptchaFromEmail(email,type);
    }

    @Override
    public ITask<ILoginService.UserInfo> registerAccountFromEmail(String email, String password, String emailCode, String oldAngryUid, String oldAngryToken) {
        // The old uid and token are forwarded exactly as received, including null.
        return mAccountOperator.registerAccountFromEmail(email,password,emailCode,oldAngryUid,oldAngryToken);
    }

    @Override
    public ITask<ILoginService.UserInfo> emailLogin(String email, String password) {
        return mAccountOperator.emailLogin(email,password);
    }

    @Override
    public ITask<AngryVoid> accountBindEmail(String email, String emailCode) {
        return mAccountOperator.accountBindEmail(email,emailCode);
    }

    @Override
    public ITask<AngryVoid> changeBindEmail(String oldEmail, String oldEmailCode, String newEmail, String newEmailCode) {
        return mAccountOperator.changeBindEmail(oldEmail,oldEmailCode,newEmail,newEmailCode);
    }

    @Override
    public ITask<AngryVoid> resetPasswordByEmail(String email, String emailCode, String password, int type) {
        // Here too `type` is not checked or mapped before it reaches the operator.
        return mAccountOperator.resetPasswordByEmail(email,emailCode,password,type);
    }

    @Override
    public ITask<List<String>> getEmailListByDeviceId(String deviceId) {
        return mAccountOperator.getEmailListByDeviceId(deviceId);
    }

    @Override
    public ITask<Boolean> checkEmailIsBind(String userEmail) {
        return mAccountOperator.checkEmailIsBind(userEmail);
    }

    @Override
    public ITask<AngryVoid> checkOldMailCaptcha(String email, String emailCode) {
        return mAccountOperator.checkOldMailCaptcha(email,emailCode);
    }

    @Override
    public ITask<UserInfoData> queryUserInfo() {
        return mAccountOperator.queryUserInfo();
    }

    @Override
    public ITask<AngryVoid> bind(String account) {
        return mAccountOperator.bind(account);
    }

    @Override
    public ITask<List<String>> getBindingList() {
        return mAccountOperator.getBindingList();
    }

    @Override
    public ITask<AngryVoid> unregisterAccount() {
        // Unregister and revoke are independent forwards; this class keeps no state about which
        // one was called last.
        return mAccountOperator.unregisterAccount();
    }

    @Override
    public ITask<AngryVoid> revokeUnregisterAccount() {
        return mAccountOperator.revokeUnregisterAccount();
    }
}
