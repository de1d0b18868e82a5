/*
 * Maps each account call to one V3 remote method and shapes its answer for the caller. inject must
 * run before any call: it fills the base class's services and fetches the V3 API. Requests are
 * built inside lambdas, so the session token and arguments are read when Tasker invokes them.
 * Answers pass through checkCode, then keepGameUser for logins, done for calls with no result, or
 * a short inline mapping for the list, flag and user-info queries.
 */
package com.dc.angry.inner.service.helper.account;

import com.dc.angry.api.bean.service.login.UserInfoData;
import com.dc.angry.api.gateway.DynamicBackend;
import com.dc.angry.api.service.external.ILoginService;
import com.dc.angry.base.arch.AngryVoid;
import com.dc.angry.base.task.ITask;
import com.dc.angry.base.task.Tasker;
import com.dc.angry.inner.service.helper.edition.IUserCenterV3;
import com.dc.angry.inner.service.helper.edition.IUserCenterV3.DeviceLoginRespBean;
import com.dc.angry.inner.service.helper.edition.IUserCenterV3.StatRespBean;

import java.util.List;

/**
 * The account calls against the V3 user center: the kept game user's session token names the
 * account, and a login answers (and keeps) the game user. A non-zero Stat fails the call with a
 * UserCenterException.
 */
public class AccountOperatorV3 extends AccountOperator {

    /**
     * Set only by inject; every call goes through it.
     */
    private IUserCenterV3 mApi;

    @Override
    public void inject() {
        super.inject();
        // super.inject fills the user, device and login-helper fields alongside this class's V3
        // API.
        mApi = DynamicBackend.getRemoteService(IUserCenterV3.class);
    }

    /**
     * Called inside each request lambda, so it uses the game user stored at the moment the request
     * is built.
     */
    private String sessionToken() {
        return mUserService.getGameUserInfo().getToken();
    }

    /**
     * Checks before storing, so a failed login leaves the stored game user unchanged; isTourist
     * and serviceProvider come from the caller, not from the response.
     */
    private ILoginService.UserInfo keepGameUser(DeviceLoginRespBean resp, boolean isTourist, String serviceProvider) {
        checkCode(resp.getStat(), resp.getInfo());
        ILoginService.UserInfo userInfo = new ILoginService.UserInfo(resp.getUid(), resp.getSessionToken(), isTourist, serviceProvider, resp.getRefreshToken());
        mUserService.updateGameUserInfo(userInfo);
        return userInfo;
    }

    /**
     * Shared by every call that answers nothing: it only turns a non-zero Stat into an exception.
     */
    private static AngryVoid done(StatRespBean resp) {
        checkCode(resp.getStat(), resp.getInfo());
        return AngryVoid.instance;
    }

    @Override
    public ITask<ILoginService.UserInfo> tokenLogin() {
        // The stored user is read once, and its token, tourist flag and provider all come from
        // that one read, so the refreshed user keeps the old flags.
        return Tasker.just(() -> mUserService.getGameUserInfo())
                .taskMap(user -> Tasker.from(mApi.tokenLogin(new IUserCenterV3.SessionTokenReqBean(user.getToken())))
                        .map(resp -> keepGameUser(resp, user.isTourist, user.getServiceProvider())).toTask())
                .toTask();
    }

    @Override
    public ITask<ILoginService.UserInfo> refreshUserToken() {
        // Same as tokenLogin but sends the refresh token; the answered user, including its refresh
        // token, replaces the stored one.
        return Tasker.just(() -> mUserService.getGameUserInfo())
                .taskMap(user -> Tasker.from(mApi.refreshToken(new IUserCenterV3.RefreshTokenReqBean(user.getRefreshToken())))
                        .map(resp -> keepGameUser(resp, user.isTourist, user.getServiceProvider())).toTask())
                .toTask();
    }

    @Override
    public ITask<AngryVoid> getCaptchaFromEmail(String email, int type) {
        // The password and code fields are null here; type is passed through as given.
        return Tasker.from(() -> mApi.sendEmailCaptcha(new IUserCenterV3.EmailReqBean(email, null, null, type)))
                .map(AccountOperatorV3::done).toTask();
    }

    @Override
    public ITask<ILoginService.UserInfo> registerAccountFromEmail(String email, String password, String emailCode, String oldAngryUid, String oldAngryToken) {
        // The old uid and token are sent as given; the new account is stored as a non-tourist
        // "email" user.
        return Tasker.from(() -> mApi.registerByEmail(new IUserCenterV3.EmailRegisterReqBean(email, password, emailCode, oldAngryUid, oldAngryToken)))
                .map(resp -> keepGameUser(resp, false, "email")).toTask();
    }

    @Override
    public ITask<ILoginService.UserInfo> emailLogin(String email, String password) {
        // Example: emailLogin(a, p) sends EmailReqBean(a, null, p, null) and, on Stat 0, stores a
        // game user with provider "email" and tourist false.
        return Tasker.from(() -> mApi.emailLogin(new IUserCenterV3.EmailReqBean(email, null, password, null)))
                .map(resp -> keepGameUser(resp, false, "email")).toTask();
    }

    @Override
    public ITask<AngryVoid> accountBindEmail(String email, String emailCode) {
        return Tasker.from(() -> mApi.bindEmail(new IUserCenterV3.EmailBindReqBean(sessionToken(), email, emailCode)))
                .map(AccountOperatorV3::done).toTask();
    }

    @Override
    public ITask<AngryVoid> changeBindEmail(String oldEmail, String oldEmailCode, String newEmail, String newEmailCode) {
        return Tasker.from(() -> mApi.changeBindEmail(new IUserCenterV3.ChangeBindEmailReqBean(sessionToken(), oldEmail, oldEmailCode, newEmail, newEmailCode)))
                .map(AccountOperatorV3::done).toTask();
    }

    @Override
    public ITask<AngryVoid> resetPasswordByEmail(String email, String emailCode, String password, int type) {
        return Tasker.from(() -> mApi.resetPasswordByEmail(new IUserCenterV3.EmailReqBean(email, emailCode, password, type)))
                .map(AccountOperatorV3::done).toTask();
    }

    @Override
    public ITask<List<String>> getEmailListByDeviceId(String deviceId) {
        // Takes the device id as an argument rather than reading it from IDeviceService.
        return Tasker.from(() -> mApi.getEmailListByDevice(new IUserCenterV3.DeviceIdReqBean(deviceId)))
                .map(resp -> {
                    checkCode(resp.getStat(), resp.getInfo());
                    return resp.getEmailList();
                }).toTask();
    }

    @Override
    public ITask<Boolean> checkEmailIsBind(String userEmail) {
        return Tasker.from(() -> mApi.checkEmailBind(new IUserCenterV3.EmailReqBean(userEmail, null, null, null)))
                .map(resp -> {
                    checkCode(resp.getStat(), resp.getInfo());
                    return resp.isBind();
                }).toTask();
    }

    @Override
    public ITask<AngryVoid> checkOldMailCaptcha(String email, String emailCode) {
        return Tasker.from(() -> mApi.checkOldEmailCaptcha(new IUserCenterV3.EmailBindReqBean(sessionToken(), email, emailCode)))
                .map(AccountOperatorV3::done).toTask();
    }

    @Override
    public ITask<UserInfoData> queryUserInfo() {
        // Only the user email is set on the new UserInfoData.
        return Tasker.from(() -> mApi.queryUserInfo(new IUserCenterV3.SessionTokenReqBean(sessionToken())))
                .map(resp -> {
                    checkCode(resp.getStat(), resp.getInfo());
                    UserInfoData data = new UserInfoData();
                    data.setUserEmail(resp.getUserEmail());
                    return data;
                }).toTask();
    }

    @Override
    public ITask<AngryVoid> bind(String account) {
        return Tasker.from(() -> mApi.bind(new IUserCenterV3.BindReqBean(sessionToken(), account)))
                .map(AccountOperatorV3::done).toTask();
    }

    @Override
    public ITask<List<String>> getBindingList() {
        return Tasker.from(() -> mApi.getBindingList(new IUserCenterV3.SessionTokenReqBean(sessionToken())))
                .map(resp -> {
                    checkCode(resp.getStat(), resp.getInfo());
                    return resp.getBindingList();
                }).toTask();
    }

    @Override
    public ITask<AngryVoid> unregisterAccount() {
        // Sends only the session token; the stored users are not cleared here.
        return Tasker.from(() -> mApi.unregisterAccount(new IUserCenterV3.SessionTokenReqBean(sessionToken())))
                .map(AccountOperatorV3::done).toTask();
    }

    @Override
    public ITask<AngryVoid> revokeUnregisterAccount() {
        return Tasker.from(() -> mApi.revokeUnregisterAccount(new IUserCenterV3.SessionTokenReqBean(sessionToken())))
                .map(AccountOperatorV3::done).toTask();
    }
}
