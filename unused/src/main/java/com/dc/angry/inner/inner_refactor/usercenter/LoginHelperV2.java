/*
 * Routes device, social and channel logins to either the V3 or the V4 user-center backend, chosen
 * by a config flag. onServiceLoad casts the config and hands it to configure, which stores a start
 * action. onServiceStart runs that action, and selectBackend then fetches the remote API through
 * DynamicBackend and binds three function fields to the helpers for the chosen version. The public
 * login methods only invoke those fields, so until onServiceStart has run they are null and a call
 * throws NullPointerException. Each login builds a fresh login object around the API and the
 * device service, and for V3 also the package service.
 */
package com.dc.angry.inner.inner_refactor.usercenter;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;
import com.dc.angry.api.gateway.DynamicBackend;
import com.dc.angry.api.interfaces.ILoginHelperV2;
import com.dc.angry.api.service.IServiceLifecycle;
import com.dc.angry.api.service.external.IDeviceService;
import com.dc.angry.api.service.external.IGatewayService;
import com.dc.angry.api.service.external.ILoginService;
import com.dc.angry.api.service.external.IPackageService;
import com.dc.angry.api.service.external.ISocialLoginService;
import com.dc.angry.base.arch.action.Action0;
import com.dc.angry.base.arch.func.Func0;
import com.dc.angry.base.arch.func.Func1;
import com.dc.angry.base.task.ITask;
import com.dc.angry.inner.inner_refactor.usercenter.login.ChannelLoginV3;
import com.dc.angry.inner.inner_refactor.usercenter.login.ChannelLoginV4;
import com.dc.angry.inner.inner_refactor.usercenter.login.DeviceLoginV3;
import com.dc.angry.inner.inner_refactor.usercenter.login.DeviceLoginV4;
import com.dc.angry.inner.inner_refactor.usercenter.login.SocialLoginV3;
import com.dc.angry.inner.inner_refactor.usercenter.login.SocialLoginV4;
import com.dc.angry.inner.inner_refactor.usercenter.api.IUserCenterV3;
import com.dc.angry.inner.inner_refactor.usercenter.api.IUserCenterV4;

class LoginHelperV2 implements ILoginHelperV2, IServiceLifecycle {

    /**
     * Bound from JSON through the fastjson creator constructor, where the key is_v4 sets isV4. It
     * is the only setting selectBackend reads.
     */
    static class LoginHelperConfig {

        private final boolean isV4;

        @JSONCreator
        LoginHelperConfig(@JSONField(name = "is_v4") boolean isV4) {
            this.isV4 = isV4;
        }
    }

    /**
     * These services are not assigned in this class. gatewayService must be set before start
     * because selectBackend passes it to DynamicBackend, and the other two go to every login
     * object.
     */
    IDeviceService deviceService;
    IPackageService packageService;
    IGatewayService gatewayService;

    /**
     * Assigned only by selectBackend. Each holds a lambda over the API proxy fetched there.
     */
    private Func0<ITask<ILoginService.UserInfo>> deviceLoginCall;
    private Func1<ITask<ILoginService.UserInfo>, ITask<ISocialLoginService.UidAndToken>> socialLoginCall;
    private Func1<ITask<ILoginService.UserInfo>, ITask<ISocialLoginService.UidAndToken>> channelLoginCall;
    private Action0 onStartAction;

    @Override
    public void onServiceLoad(Object configData) {

        // The argument must be a LoginHelperConfig, otherwise this cast throws ClassCastException.
        configure((LoginHelperConfig) configData);
    }

    @Override
    public ITask<ILoginService.UserInfo> deviceLogin() {
        return deviceLoginCall.call();
    }

    @Override
    public ITask<ILoginService.UserInfo> socialLogin(ITask<ISocialLoginService.UidAndToken> socialTask) {
        return socialLoginCall.call(socialTask);
    }

    @Override
    public ITask<ILoginService.UserInfo> channelLogin(ITask<ISocialLoginService.UidAndToken> channelTask) {
        return channelLoginCall.call(channelTask);
    }

    /**
     * Calling this again before start replaces the pending action, so the last config passed in is
     * the one used.
     */
    public void configure(LoginHelperConfig configData) {

        // backend selection is deferred until the service starts
        onStartAction = () -> selectBackend(configData);
    }

    /**
     * Example: with is_v4 true, all three calls bind to the V4 helpers, which build their login
     * objects without packageService. With false, they bind to the V3 helpers, which also take
     * packageService. The API proxy is fetched once here and captured, so later logins reuse it.
     */
    private void selectBackend(LoginHelperConfig configData) {

        if(configData.isV4) {

            IUserCenterV4 api = DynamicBackend
                    .getRemoteService(gatewayService)
                    .getService(IUserCenterV4.class);

            deviceLoginCall = () -> deviceLoginV4(api);

            socialLoginCall =  socialTask -> socialLoginV4(api, socialTask);

            channelLoginCall = channelTask -> channelLoginV4(api, channelTask);

        }else {

            IUserCenterV3 api = DynamicBackend
                    .getRemoteService(gatewayService)
                    .getService(IUserCenterV3.class);

            deviceLoginCall = () -> deviceLoginV3(api);

            socialLoginCall =  socialTask -> socialLoginV3(api, socialTask);

            channelLoginCall = channelTask -> channelLoginV3(api, channelTask);
        }
    }

    /**
     * Every helper creates a new login object per call, so no login state carries over from one
     * attempt to the next.
     */
    private ITask deviceLoginV4(IUserCenterV4 api) {
        return new DeviceLoginV4(api, deviceService).login();
    }

    private ITask socialLoginV4(IUserCenterV4 api, ITask socialTask) {
        return new SocialLoginV4(api, deviceService).login(socialTask);
    }

    private ITask channelLoginV4(IUserCenterV4 api, ITask channelTask) {
        return new ChannelLoginV4(api, deviceService).login(channelTask);
    }

    private ITask deviceLoginV3(IUserCenterV3 api) {
        return new DeviceLoginV3(api, deviceService, packageService).login();
    }

    private ITask socialLoginV3(IUserCenterV3 api, ITask socialTask) {
        return new SocialLoginV3(api, deviceService, packageService).login(socialTask);
    }

    private ITask channelLoginV3(IUserCenterV3 api, ITask channelTask) {
        return new ChannelLoginV3(api, deviceService, packageService).login(channelTask);
    }

    @Override
    public void onServiceStart() {
        // Throws NullPointerException if onServiceLoad or configure has not run first, because
        // onStartAction is still null.
        onStartAction.call();
    }

    @Override
    public void onServiceUnload() {
        // do nothing
    }

    @Override
    public ITask<Void> uploadAuthInfo() {
        return null;
    }
}
