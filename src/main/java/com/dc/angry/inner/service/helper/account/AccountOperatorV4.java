/*
 * Maps each account call to one V4 remote method and shapes its answer. inject must run before any
 * call, because it fetches the V4 API and the base class's services, including the login helper.
 * The token, refresh and both email logins go through loginGame, which stores the longe user
 * itself and leaves storing the game user to LoginHelper's channel login. The other calls pass the
 * answer through dataOf, done or a short mapping.
 */
package com.dc.angry.inner.service.helper.account;

import com.alibaba.fastjson.JSONObject;
import com.dc.angry.api.bean.service.login.UserInfoData;
import com.dc.angry.api.gateway.DynamicBackend;
import com.dc.angry.api.service.external.ILoginService;
import com.dc.angry.api.service.external.ISocialLoginService;
import com.dc.angry.base.arch.AngryVoid;
import com.dc.angry.base.task.ITask;
import com.dc.angry.base.task.Tasker;
import com.dc.angry.inner.service.helper.edition.IUserCenterV4;
import com.dc.angry.inner.service.helper.edition.IUserCenterV4.DeviceLoginRespBean;
import com.dc.angry.inner.service.helper.edition.IUserCenterV4.UserCenterRespBean;

import java.util.List;

/**
 * The account calls against the V4 user center: the kept longe user's token names the account. A
 * login answers a longe user, which is kept and then exchanged for the game user through the
 * login helper's channel login (channel "100", as the device login does). A non-zero code fails
 * the call with a UserCenterException.
 */
public class AccountOperatorV4 extends AccountOperator {

    /**
     * Same value LoginHelper uses; loginGame sends the longe uid and token to the channel login
     * under it.
     */
    private static final String LONGE_CHANNEL = "100";

    private IUserCenterV4 mApi;

    @Override
    public void inject() {
        super.inject();
        mApi = DynamicBackend.getRemoteService(IUserCenterV4.class);
    }

    /**
     * Read inside each request lambda, so it uses the longe user stored at the moment the request
     * is built.
     */
    private String longeToken() {
        return mUserService.getLongeUserInfo().getToken();
    }

    /**
     * Checks the code before returning the data, so callers that go through here never read data
     * from a failed answer.
     */
    private static <T> T dataOf(UserCenterRespBean<T> resp) {
        checkCode(resp.getCode(), resp.getInfo());
        return resp.getData();
    }

    /**
     * The JSONObject data of a plain success is discarded.
     */
    private static AngryVoid done(UserCenterRespBean<JSONObject> resp) {
        checkCode(resp.getCode(), resp.getInfo());
        return AngryVoid.instance;
    }

    /**
     * The game login goes through mLoginHelper.thirdChannelLogin, which picks V3 or V4 by the
     * helper's own is_v4 flag, not by this class. For registerAccountFromEmail and emailLogin, the
     * remote method is called while their argument is evaluated, not inside a lambda.
     */
    private ITask<ILoginService.UserInfo> loginGame(ITask<UserCenterRespBean<DeviceLoginRespBean>> longeLogin, boolean isTourist, String serviceProvider) {
        return Tasker.from(longeLogin)
                .map(resp -> {
                    DeviceLoginRespBean data = dataOf(resp);
                    // The longe user is stored before the channel login, so it stays stored even
                    // if that login fails.
                    ILoginService.UserInfo longeUser = new ILoginService.UserInfo(data.getUid(), data.getLongeToken(), isTourist, serviceProvider, data.getRefreshToken());
                    mUserService.updateLongeUserInfo(longeUser);
                    return longeUser;
                })
                .taskMap(longeUser -> mLoginHelper.thirdChannelLogin(
                        new ISocialLoginService.UidAndToken(LONGE_CHANNEL, longeUser.getUid(), longeUser.getToken()), serviceProvider, isTourist))
                .map(info -> new ILoginService.UserInfo(info.getUid(), info.getToken(), info.isTourist(), info.getServiceProvider(), info.getRefreshToken()))
                .toTask();
    }

    @Override
    public ITask<ILoginService.UserInfo> tokenLogin() {
        // The tourist flag and provider come from the stored longe user and are passed on to both
        // new users.
        return Tasker.just(() -> mUserService.getLongeUserInfo())
                .taskMap(user -> loginGame(mApi.tokenLogin(new IUserCenterV4.LongeTokenReqBean(user.getToken())), user.isTourist, user.getServiceProvider()))
                .toTask();
    }

    @Override
    public ITask<ILoginService.UserInfo> refreshUserToken() {
        // Sends the longe refresh token; the game user is then logged in anew through the channel
        // rather than refreshed.
        return Tasker.just(() -> mUserService.getLongeUserInfo())
                .taskMap(user -> loginGame(mApi.refreshToken(new IUserCenterV4.RefreshTokenReqBean(user.getRefreshToken())), user.isTourist, user.getServiceProvider()))
                .toTask();
    }

    @Override
    public ITask<AngryVoid> getCaptchaFromEmail(String email, int type) {
        return Tasker.from(() -> mApi.sendEmailCaptcha(new IUserCenterV4.EmailReqBean(email, null, null, type)))
                .map(AccountOperatorV4::done).toTask();
    }

    @Override
    public ITask<ILoginService.UserInfo> registerAccountFromEmail(String email, String password, String emailCode, String oldAngryUid, String oldAngryToken) {
        // Registers as a non-tourist "email" user; on success both the longe user and the game
        // user are replaced.
        return loginGame(mApi.registerByEmail(new IUserCenterV4.EmailRegisterReqBean(email, password, emailCode, oldAngryUid, oldAngryToken)), false, "email");
    }

    @Override
    public ITask<ILoginService.UserInfo> emailLogin(String email, String password) {
        return loginGame(mApi.emailLogin(new IUserCenterV4.EmailReqBean(email, null, password, null)), false, "email");
    }

    @Override
    public ITask<AngryVoid> accountBindEmail(String email, String emailCode) {
        return Tasker.from(() -> mApi.bindEmail(new IUserCenterV4.EmailBindReqBean(longeToken(), email, emailCode)))
                .map(AccountOperatorV4::done).toTask();
    }

    @Override
    public ITask<AngryVoid> changeBindEmail(String oldEmail, String oldEmailCode, String newEmail, String newEmailCode) {
        return Tasker.from(() -> mApi.changeBindEmail(new IUserCenterV4.ChangeBindEmailReqBean(longeToken(), oldEmail, oldEmailCode, newEmail, newEmailCode)))
                .map(AccountOperatorV4::done).toTask();
    }

    @Override
    public ITask<AngryVoid> resetPasswordByEmail(String email, String emailCode, String password, int type) {
        return Tasker.from(() -> mApi.resetPasswordByEmail(new IUserCenterV4.EmailReqBean(email, emailCode, password, type)))
                .map(AccountOperatorV4::done).toTask();
    }

    @Override
    public ITask<List<String>> getEmailListByDeviceId(String deviceId) {
        // dataOf throws on a non-zero code before getEmailList is read.
        return Tasker.from(() -> mApi.getEmailListByDevice(new IUserCenterV4.DeviceIdReqBean(deviceId)))
                .map(resp -> dataOf(resp).getEmailList()).toTask();
    }

    @Override
    public ITask<Boolean> checkEmailIsBind(String userEmail) {
        return Tasker.from(() -> mApi.checkEmailBind(new IUserCenterV4.EmailReqBean(userEmail, null, null, null)))
                .map(resp -> dataOf(resp).isBind()).toTask();
    }

    @Override
    public ITask<AngryVoid> checkOldMailCaptcha(String email, String emailCode) {
        return Tasker.from(() -> mApi.checkOldEmailCaptcha(new IUserCenterV4.EmailBindReqBean(longeToken(), email, emailCode)))
                .map(AccountOperatorV4::done).toTask();
    }

    @Override
    public ITask<UserInfoData> queryUserInfo() {
        // dataOf runs after the bean is created, so on a failure it throws before setUserEmail.
        return Tasker.from(() -> mApi.queryUserInfo(new IUserCenterV4.LongeTokenReqBean(longeToken())))
                .map(resp -> {
                    UserInfoData data = new UserInfoData();
                    data.setUserEmail(dataOf(resp).getUserEmail());
                    return data;
                }).toTask();
    }

    @Override
    public ITask<AngryVoid> bind(String account) {
        return Tasker.from(() -> mApi.bind(new IUserCenterV4.BindReqBean(longeToken(), account)))
                .map(AccountOperatorV4::done).toTask();
    }

    @Override
    public ITask<List<String>> getBindingList() {
        return Tasker.from(() -> mApi.getBindingList(new IUserCenterV4.LongeTokenReqBean(longeToken())))
                .map(resp -> dataOf(resp).getBindingList()).toTask();
    }

    @Override
    public ITask<AngryVoid> unregisterAccount() {
        return Tasker.from(() -> mApi.unregisterAccount(new IUserCenterV4.LongeTokenReqBean(longeToken())))
                .map(AccountOperatorV4::done).toTask();
    }

    @Override
    public ITask<AngryVoid> revokeUnregisterAccount() {
        return Tasker.from(() -> mApi.revokeUnregisterAccount(new IUserCenterV4.LongeTokenReqBean(longeToken())))
                .map(AccountOperatorV4::done).toTask();
    }
}
