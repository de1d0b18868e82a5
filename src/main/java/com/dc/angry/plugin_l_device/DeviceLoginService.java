/*
 * Logs a user in by device identity through the V3 or V4 user-center backend, chosen by the login
 * helper's flag both at start and at each login. Each path builds a request from device-service
 * values, reports a start event, calls the backend, turns a non-zero status into a
 * UserCenterException, stores the user and reports success. Any failure is logged with its stack
 * trace and passed to the login helper. The V4 path also first decides which device ID to send,
 * and afterwards exchanges the backend token through a third-party channel login.
 */
package com.dc.angry.plugin_l_device;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dc.angry.abstraction.impl.log.AKLogger;
import com.dc.angry.abstraction.impl.log.operator.LoginEventDelegate;
import com.dc.angry.api.IUsercenterV3;
import com.dc.angry.api.IUsercenterV4;
import com.dc.angry.api.gateway.DynamicBackend;
import com.dc.angry.api.service.IServiceLifecycle;
import com.dc.angry.api.service.external.IDeviceService;
import com.dc.angry.api.service.external.ILoginService;
import com.dc.angry.api.service.external.INotifyService;
import com.dc.angry.api.service.external.ISocialLoginService;
import com.dc.angry.api.service.helper.ILoginHelper;
import com.dc.angry.api.service.internal.IPackageInnerService;
import com.dc.angry.api.service.internal.IUserService;
import com.dc.angry.base.apt.ano.ServiceProvider;
import com.dc.angry.base.arch.action.Action0;
import com.dc.angry.base.proxy.IUserStateListener;
import com.dc.angry.base.task.ITask;
import com.dc.angry.base.task.Tasker;
import com.dc.angry.utils.common.DeviceUtil;

@ServiceProvider(extra = "device", value = ILoginService.class)
public class DeviceLoginService implements IServiceLifecycle<Object>, ILoginService {

    private IUsercenterV3 mUserCenterV3Api;
    /**
     * 绑定的服务
     */
    IDeviceService mDeviceService;


    /**
     * This field and the other package-private service fields are set only by the provider's
     * bindings; nothing in this class assigns them.
     */
    ILoginHelper mLoginHelper;

    INotifyService mNotifyService;

    IUserService mUserService;

    IPackageInnerService mPackageInnerService;

    private IUsercenterV4 mUserCenterV4Api;

    @Override
    public void onServiceStart() {
        // Only one backend field is set here and the other stays null. login() and
        // checkCoronaDeviceIdRegistered therefore depend on isV4UserCenter giving the same answer
        // it gives here.
        if(mLoginHelper.isV4UserCenter()) {
            mUserCenterV4Api = DynamicBackend.getRemoteService(IUsercenterV4.class);
        } else {
            mUserCenterV3Api = DynamicBackend.getRemoteService(IUsercenterV3.class);
        }
    }

    @Override
    public ITask<UserInfo> login() {
        if(mLoginHelper.isV4UserCenter()) {
            return loginByV4();
        } else {
            return loginByV3();
        }
    }

    private ITask<UserInfo> loginByV3() {
        return Tasker.just(() ->
                new IUsercenterV3.DeviceLoginReqBean(
                        10002,
                        mDeviceService.getEngineDeviceId(),
                        mDeviceService.getDeviceType(),
                        mDeviceService.getDeviceOs(),
                        mDeviceService.getDcDeviceId(),
                        mPackageInnerService.getEngineLanguage())
        ).map((req) -> {
            LoginEventDelegate.logLoginStart("device", false);
            mNotifyService.notify("device_login_start","DEVICE", null);
            return req;
        }).taskMap((req) -> mUserCenterV3Api.deviceLogin(req)).map((resp) -> {
            // A non-zero stat stops the chain here, carrying the server's info text and code. The
            // success steps below are skipped and doOnError runs.
            if(resp.getStat() != 0) {
                throw new ILoginHelper.UserCenterException(resp.getInfo(), resp.getStat());
            }
            UserInfo userInfo = new UserInfo(
                    resp.getUid(),
                    resp.getSessionToken(),
                    true,
                    getServiceProvider(),
                    resp.getRefreshToken()
            );
            // V3 stores the result as the game user. V4 instead stores its result as the longe
            // user, before its extra channel step.
            mUserService.updateGameUserInfo(userInfo);

            return userInfo;
        }).map((info) -> {
            LoginEventDelegate.logLoginSuccess();
            mNotifyService.notify("device_login_end","DEVICE", null);
            AKLogger.info("V3 device login,platform: radical");
            DeviceUtil.cacheLoginInfoToLong9Json("","radical",0);
            return info;
        }).doOnError((e) -> {
            LoginEventDelegate.logLoginError(Log.getStackTraceString(e));
            // First records the stack trace, then returns whatever the login helper produces for
            // this error.
            return mLoginHelper.doOnErrorForLogin(e);
        }).toTask();
    }

    private ITask<UserInfo> loginByV4() {
        return Tasker.from(() -> checkCoronaDeviceIdRegistered())
                .map((registered) -> new IUsercenterV4.UsercenterClientLoginDeviceReqBean(
                        registered ? mDeviceService.getEngineDeviceId() : mDeviceService.getDcDeviceId(),
                        mDeviceService.getDeviceType(),
                        mDeviceService.getDeviceOs()
                ))
                .map((req) -> {
                    LoginEventDelegate.logLoginStart("device", false);
                    mNotifyService.notify("device_login_start", "DEVICE", null);
                    return req;
                }).taskMap((req) -> mUserCenterV4Api.usercenterClientLoginDevice(req))
                .map((resp) -> {
                    if(resp.getCode() != 0) {
                        // Besides the code and info, the failure carries the response data as JSON
                        // and extras that mark the provider as device and the user as a tourist.
                        throw new ILoginHelper.UserCenterException(resp.getInfo(), resp.getCode(), JSON.toJSONString(resp.getData()), new JSONObject() {{
                            put("longeProvider", getServiceProvider());
                            put("longeTourist", true);
                        }});
                    }
                    UserInfo userInfo = new UserInfo(
                            resp.getData().getUid(),
                            resp.getData().getLongeToken(),
                            true,
                            getServiceProvider(),
                            resp.getData().getRefreshToken()
                    );
                    mUserService.updateLongeUserInfo(userInfo);
                    return userInfo;
                })
                .taskMap((info) -> mLoginHelper.thirdChannelLogin(new ISocialLoginService.UidAndToken(
                        "100",
                        info.getUid(),
                        info.getToken()
                ), info.getServiceProvider(), true)).map((info) -> new UserInfo(
                        info.getUid(),
                        info.getToken(),
                        true,
                        getServiceProvider(),
                        info.getRefreshToken()
                )).map((info) -> {
                    LoginEventDelegate.logLoginSuccess();
                    mNotifyService.notify("device_login_end", "DEVICE", null);
                    AKLogger.info("V4 device login,platform: radical");
                    DeviceUtil.cacheLoginInfoToLong9Json("","radical",0);
                    return  info;
                }).doOnError((e) -> {
                    LoginEventDelegate.logLoginError(Log.getStackTraceString(e));
                    return mLoginHelper.doOnErrorForLogin(e);
                }).toTask();
    }

    private ITask<Boolean> checkCoronaDeviceIdRegistered() {
        // Equal IDs skip the network call and answer false immediately, which sends the DC ID (the
        // same value). When the IDs differ and the server check returns a non-zero code, the whole
        // V4 login fails instead of falling back.
        if(mDeviceService.getEngineDeviceId().equals(mDeviceService.getDcDeviceId())) {
            return Tasker.success(false);
        }
        return Tasker.just(() ->
                new IUsercenterV4.UsercenterDcsdkCheckDeviceRegisteredReqBean(
                        mDeviceService.getEngineDeviceId()
                )).taskMap((req) -> mUserCenterV4Api.usercenterDcsdkCheckDeviceRegistered(req))
                .map((resp) -> {
                    if(resp.getCode() != 0) {
                        throw new ILoginHelper.UserCenterException(resp.getInfo(), resp.getCode());
                    }
                    return resp.getData().getRegistered();
                }).toTask();
    }

    @Override
    public void logout() {

    }

    private String getServiceProvider() {
        return "device";
    }

    @Override
    public void onServiceLoad(Object o) {

    }

    @Override
    public void onServiceUnload() {

    }

    @Override
    public Action0 registerUserStateListener(IUserStateListener listener) {
        return null;
    }
}
