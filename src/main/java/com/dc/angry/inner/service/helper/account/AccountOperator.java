package com.dc.angry.inner.service.helper.account;

import com.dc.angry.api.service.ServiceFinderProxy;
import com.dc.angry.api.service.external.IAccountService;
import com.dc.angry.api.service.external.IDeviceService;
import com.dc.angry.api.service.helper.ILoginHelper;
import com.dc.angry.api.service.internal.IUserService;

/**
 * The account calls against one user-center version. inject finds the services they use and must
 * run before the first call.
 */
public abstract class AccountOperator implements IAccountService {

    IUserService mUserService;
    IDeviceService mDeviceService;
    ILoginHelper mLoginHelper;

    public void inject() {
        mUserService = ServiceFinderProxy.findService(IUserService.class);
        mDeviceService = ServiceFinderProxy.findService(IDeviceService.class);
        mLoginHelper = ServiceFinderProxy.findService(ILoginHelper.class);
    }

    /**
     * Forgets the kept users on this device; the server is not asked.
     */
    @Override
    public void deleteToken() {
        mUserService.updateGameUserInfo(null);
        mUserService.updateLongeUserInfo(null);
    }

    static void checkCode(int code, String info) {
        if (code != 0) {
            throw new ILoginHelper.UserCenterException(info, code);
        }
    }
}
