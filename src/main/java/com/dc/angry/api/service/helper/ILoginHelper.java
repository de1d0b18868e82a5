/*
 * Declares the login steps shared between the login services. It reports whether the V4 user
 * center is in use and whether the login type is a third-party one. A social UidAndToken is turned
 * into a LoginResultInfo by token or channel login, and an error is mapped into a UserInfo task.
 * UserCenterException carries an error answer's code and optional data.
 */
package com.dc.angry.api.service.helper;

import com.alibaba.fastjson.JSONObject;
import com.dc.angry.api.service.external.ILoginService;
import com.dc.angry.api.service.external.ISocialLoginService;
import com.dc.angry.base.task.ITask;

/**
 * The login steps shared by the login services, against the user center (V3 or V4).
 */
public interface ILoginHelper {

    boolean isV4UserCenter();

    boolean isThirdLoginType();

    /**
     * Takes the platform's UidAndToken with the serviceProvider and tourist flag, and answers with
     * a LoginResultInfo. thirdChannelLogin takes the same arguments.
     */
    ITask<LoginResultInfo> thirdPartTokenLogin(ISocialLoginService.UidAndToken uidAndToken, String serviceProvider, boolean isTourist);

    ITask<LoginResultInfo> thirdChannelLogin(ISocialLoginService.UidAndToken uidAndToken, String serviceProvider, boolean isTourist);

    /**
     * Takes a throwable and answers with an ITask of ILoginService.UserInfo, so it can serve as
     * the error branch of a login chain.
     */
    ITask<ILoginService.UserInfo> doOnErrorForLogin(Throwable throwable);

    /**
     * Has the same five values as ILoginService.UserInfo, all final and set once. Unlike UserInfo,
     * isTourist here is private and read through isTourist().
     */
    class LoginResultInfo {
        private final String uid;
        private final String token;
        private final boolean isTourist;
        private final String serviceProvider;
        private final String refreshToken;

        public LoginResultInfo(String uid, String token, boolean isTourist, String serviceProvider, String refreshToken) {
            this.uid = uid;
            this.token = token;
            this.isTourist = isTourist;
            this.serviceProvider = serviceProvider;
            this.refreshToken = refreshToken;
        }

        public String getUid() {
            return uid;
        }

        public String getToken() {
            return token;
        }

        public boolean isTourist() {
            return isTourist;
        }

        public String getServiceProvider() {
            return serviceProvider;
        }

        public String getRefreshToken() {
            return refreshToken;
        }
    }

    /**
     * An error answer of the user center: its info and code, and for V4 its data as JSON and extras.
     */
    class UserCenterException extends RuntimeException {
        /**
         * code, data and extra are public and final. data and extra are null when the two-argument
         * constructor is used.
         */
        public final int code;
        public final String data;
        public final JSONObject extra;

        /**
         * Delegates to the four-argument constructor with null data and extra. For example, new
         * UserCenterException("bad", 5) has code 5 and getMessage() of "bad".
         */
        public UserCenterException(String info, int code) {
            this(info, code, null, null);
        }

        public UserCenterException(String info, int code, String data, JSONObject extra) {
            super(info);
            this.code = code;
            this.data = data;
            this.extra = extra;
        }
    }
}
