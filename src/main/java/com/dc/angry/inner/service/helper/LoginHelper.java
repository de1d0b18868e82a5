/*
 * Turns a third-party uid and token into a logged-in game user by calling the remote user center,
 * choosing among four request paths by two flags read at load. onServiceLoad must run before
 * onServiceStart, because start picks which remote API to fetch from the V4 flag and only that one
 * API field is ever set. Each path builds its request inside a lambda from the injected
 * IDeviceService, fails the task with UserCenterException on a non-zero status, and on success
 * stores the game user through the injected IUserService before returning a LoginResultInfo with
 * the same five fields.
 */
package com.dc.angry.inner.service.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dc.angry.abstraction.impl.log.AKLogger;
import com.dc.angry.api.gateway.DynamicBackend;
import com.dc.angry.api.service.IServiceLifecycle;
import com.dc.angry.api.service.external.IDeviceService;
import com.dc.angry.api.service.external.ILoginService;
import com.dc.angry.api.service.external.ISocialLoginService;
import com.dc.angry.api.service.helper.ILoginHelper;
import com.dc.angry.api.service.internal.IUserService;
import com.dc.angry.base.apt.ano.ServiceProvider;
import com.dc.angry.base.task.ITask;
import com.dc.angry.base.task.Tasker;
import com.dc.angry.inner.bean.InnerConfig;
import com.dc.angry.inner.service.helper.edition.IUserCenterV3;
import com.dc.angry.inner.service.helper.edition.IUserCenterV4;

/**
 * Exchanges a social or channel uid and token for the game user at the user center, V3 or V4 as
 * the "inner" config's "is_v4" says, and keeps the users it gets. V3 answers the game user at
 * once; V4 answers a longe (user-center) user for a social login, which is then exchanged for the
 * game user through the third login of channel "100".
 */
@ServiceProvider(ILoginHelper.class)
public class LoginHelper implements IServiceLifecycle<InnerConfig>, ILoginHelper {

    /**
     * The login channel under which a V4 longe user logs in to the game.
     */
    private static final String LONGE_CHANNEL = "100";

    /**
     * Set from outside through the generated provider's service findings; every login path reads
     * both, so they must be in place before the first login.
     */
    IDeviceService mDeviceService;
    IUserService mUserService;

    /**
     * Read once at load; it decides both which remote API start fetches and which request path
     * each login takes.
     */
    private boolean mIsV4;
    /**
     * When true, every thirdPartTokenLogin takes the channel (third login) path instead of the
     * social one.
     */
    private boolean mIsThirdLoginType;
    /**
     * Only the API matching mIsV4 at start is fetched; the other stays null, and no path for the
     * other version reaches it while the flag is unchanged.
     */
    private IUserCenterV3 mUserCenterV3Api;
    private IUserCenterV4 mUserCenterV4Api;

    /**
     * Without an "inner" section both flags stay false (V3, social logins).
     */
    @Override
    public void onServiceLoad(InnerConfig config) {
        if (config == null) return;
        mIsV4 = config.isV4;
        mIsThirdLoginType = config.isThirdLoginType;
    }

    @Override
    public void onServiceStart() {
        // Must follow onServiceLoad: with mIsV4 still at its default false this would fetch the V3
        // API.
        if (mIsV4) {
            mUserCenterV4Api = DynamicBackend.getRemoteService(IUserCenterV4.class);
        } else {
            mUserCenterV3Api = DynamicBackend.getRemoteService(IUserCenterV3.class);
        }
    }

    @Override
    public void onServiceUnload() {
    }

    @Override
    public boolean isV4UserCenter() {
        return mIsV4;
    }

    @Override
    public boolean isThirdLoginType() {
        return mIsThirdLoginType;
    }

    /**
     * A channel login when the config says the logins are of the third type, else a social login.
     */
    @Override
    public ITask<LoginResultInfo> thirdPartTokenLogin(ISocialLoginService.UidAndToken uidAndToken, String serviceProvider, boolean isTourist) {
        // Example: with isThirdLoginType true and is_v4 true, the call goes straight to
        // thirdLoginV4 with the caller's uid and token; with both false it goes to socialLoginV3.
        if (mIsThirdLoginType) {
            return thirdChannelLogin(uidAndToken, serviceProvider, isTourist);
        }
        return mIsV4 ? socialLoginV4(uidAndToken, serviceProvider, isTourist) : socialLoginV3(uidAndToken, serviceProvider, isTourist);
    }

    @Override
    public ITask<LoginResultInfo> thirdChannelLogin(ISocialLoginService.UidAndToken uidAndToken, String serviceProvider, boolean isTourist) {
        // Unlike thirdPartTokenLogin, this ignores mIsThirdLoginType; socialLoginV4 also ends here
        // to trade its longe user for the game user.
        return mIsV4 ? thirdLoginV4(uidAndToken, serviceProvider, isTourist) : thirdLoginV3(uidAndToken, serviceProvider, isTourist);
    }

    /**
     * The error reaches the caller unchanged.
     */
    @Override
    public ITask<ILoginService.UserInfo> doOnErrorForLogin(Throwable throwable) {
        // Only the throwable's toString is logged, not its stack trace.
        AKLogger.warn("login failed: " + throwable);
        return Tasker.error(throwable);
    }

    private ITask<LoginResultInfo> socialLoginV3(ISocialLoginService.UidAndToken uidAndToken, String serviceProvider, boolean isTourist) {
        // The request is built in a lambda, so the device values are read only when Tasker invokes
        // it, not when this method returns the task.
        return Tasker.just(() -> new IUserCenterV3.SocialLoginReqBean(null,
                        mDeviceService.getEngineDeviceId(), mDeviceService.getDeviceType(), mDeviceService.getDeviceOs(),
                        uidAndToken.uid, uidAndToken.token, null, mDeviceService.getDcDeviceId(), uidAndToken.loginType))
                .taskMap(req -> mUserCenterV3Api.socialLogin(req))
                .map(resp -> {
                    // A non-zero stat throws here, so keepGameUser runs, and the user is stored,
                    // only for a successful answer.
                    checkStat(resp.getStat(), resp.getInfo());
                    return keepGameUser(resp.getUid(), resp.getSessionToken(), isTourist, serviceProvider, resp.getRefreshToken());
                }).toTask();
    }

    private ITask<LoginResultInfo> thirdLoginV3(ISocialLoginService.UidAndToken uidAndToken, String serviceProvider, boolean isTourist) {
        // Same request fields as the social login, sent to the third-login endpoint instead.
        return Tasker.just(() -> new IUserCenterV3.ThirdLoginReqBean(null,
                        mDeviceService.getEngineDeviceId(), mDeviceService.getDeviceType(), mDeviceService.getDeviceOs(),
                        uidAndToken.uid, uidAndToken.token, null, mDeviceService.getDcDeviceId(), uidAndToken.loginType))
                .taskMap(req -> mUserCenterV3Api.thirdLogin(req))
                .map(resp -> {
                    checkStat(resp.getStat(), resp.getInfo());
                    return keepGameUser(resp.getUid(), resp.getSessionToken(), isTourist, serviceProvider, resp.getRefreshToken());
                }).toTask();
    }

    private ITask<LoginResultInfo> socialLoginV4(ISocialLoginService.UidAndToken uidAndToken, String serviceProvider, boolean isTourist) {
        // The V4 bean takes the token before the uid and sends no engine device id.
        return Tasker.just(() -> new IUserCenterV4.SocialLoginReqBean(uidAndToken.token, uidAndToken.uid, null,
                        mDeviceService.getDcDeviceId(), uidAndToken.loginType, mDeviceService.getDeviceOs(), mDeviceService.getDeviceType()))
                .taskMap(req -> mUserCenterV4Api.socialLogin(req))
                .map(resp -> {
                    // Code 0 is success; any other code fails the task before either user is
                    // stored.
                    if (resp.getCode() != 0) {
                        // As for a device login: the data and who tried travel with the error.
                        JSONObject extra = new JSONObject();
                        extra.put("longeProvider", serviceProvider);
                        extra.put("longeTourist", isTourist);
                        // fastjson serializes the response data to a string so that it can travel
                        // inside the exception.
                        throw new UserCenterException(resp.getInfo(), resp.getCode(), JSON.toJSONString(resp.getData()), extra);
                    }
                    ILoginService.UserInfo longeUser = new ILoginService.UserInfo(resp.getData().getAccount(),
                            resp.getData().getLongeToken(), isTourist, serviceProvider, resp.getData().getRefreshToken());
                    // The longe user is stored before the game login, so it stays stored even if
                    // the following third login fails.
                    mUserService.updateLongeUserInfo(longeUser);
                    return longeUser;
                })
                .taskMap(longeUser -> thirdLoginV4(new ISocialLoginService.UidAndToken(LONGE_CHANNEL, longeUser.getUid(), longeUser.getToken()),
                        serviceProvider, isTourist))
                .toTask();
    }

    /**
     * The V4 third login answers no refresh token; the longe user's refresh token renews the login.
     */
    private ITask<LoginResultInfo> thirdLoginV4(ISocialLoginService.UidAndToken uidAndToken, String serviceProvider, boolean isTourist) {
        // When called from socialLoginV4, the uid and token here are the longe account and longe
        // token under channel "100".
        return Tasker.just(() -> new IUserCenterV4.ThirdLoginReqBean(uidAndToken.token, uidAndToken.uid, null,
                        mDeviceService.getDcDeviceId(), uidAndToken.loginType, mDeviceService.getDeviceOs(), mDeviceService.getDeviceType()))
                .taskMap(req -> mUserCenterV4Api.thirdLogin(req))
                .map(resp -> {
                    if (resp.getCode() != 0) {
                        // Unlike the social login failure, this one carries only the info and the
                        // code.
                        throw new UserCenterException(resp.getInfo(), resp.getCode());
                    }
                    return keepGameUser(resp.getData().getUid(), resp.getData().getUserToken(), isTourist, serviceProvider, null);
                }).toTask();
    }

    /**
     * Used by the two V3 paths, whose answers report status as stat rather than code.
     */
    private static void checkStat(int stat, String info) {
        if (stat != 0) {
            throw new UserCenterException(info, stat);
        }
    }

    /**
     * Builds two separate objects with the same five fields: the UserInfo that is stored and the
     * LoginResultInfo handed back to the caller.
     */
    private LoginResultInfo keepGameUser(String uid, String token, boolean isTourist, String serviceProvider, String refreshToken) {
        mUserService.updateGameUserInfo(new ILoginService.UserInfo(uid, token, isTourist, serviceProvider, refreshToken));
        return new LoginResultInfo(uid, token, isTourist, serviceProvider, refreshToken);
    }
}
