/*
 * Declares a social platform's own login, which takes an Activity for login and logout. The result
 * is a UidAndToken carrying the login type, uid, token and a UserInfoData. getLoginInfo and
 * isTourist report the current login without a task. SocialExFactory builds the SocialEx errors
 * for cancel (3001) and failure (3002).
 */
package com.dc.angry.api.service.external;

import android.app.Activity;

import com.dc.angry.api.bean.service.login.UserInfoData;
import com.dc.angry.base.arch.action.Action0;
import com.dc.angry.base.ex.DcEx;
import com.dc.angry.base.proxy.IUserStateListener;
import com.dc.angry.base.task.ITask;

/**
 * A social platform's own login, giving the platform's uid and token.
 */
public interface ISocialLoginService {

    ITask<UidAndToken> login(Activity activity);

    void logout(Activity activity);

    /**
     * Returns the action that unregisters the listener.
     */
    Action0 registerUserStateListener(IUserStateListener listener);

    /**
     * Answers synchronously, unlike login, which goes through an ITask.
     */
    boolean isTourist();

    UidAndToken getLoginInfo();

    /**
     * loginType, uid and token are final and set by the constructor. The UserInfoData is created
     * empty along with each instance.
     */
    class UidAndToken {
        public final String loginType;
        public final String uid;
        public final String token;
        private final UserInfoData userInfo = new UserInfoData();

        public UidAndToken(String loginType, String uid, String token) {
            this.loginType = loginType;
            this.uid = uid;
            this.token = token;
        }

        /**
         * Returns the same UserInfoData object on every call, so changes made through it stay with
         * this UidAndToken.
         */
        public UserInfoData getUserInfo() {
            return userInfo;
        }
    }

    class SocialEx extends DcEx {
        public SocialEx(int code, String describer, Throwable cause, Integer pluginCode, String pluginMessage) {
            super(code, describer, cause, pluginCode, pluginMessage);
        }
    }

    enum SocialExFactory implements DcEx.IExFactory<SocialEx> {
        SOCIAL_CANCEL(3001, "social login cancelled"),
        SOCIAL_ERROR(3002, "social login error");

        private final int code;
        private final String describer;

        SocialExFactory(int code, String describer) {
            this.code = code;
            this.describer = describer;
        }

        /**
         * Each constant builds a SocialEx with its fixed code and describer. For example,
         * SOCIAL_CANCEL.create(e, null, null) gives code 3001.
         */
        @Override
        public SocialEx create(Throwable cause, Integer pluginCode, String pluginMessage) {
            return new SocialEx(code, describer, cause, pluginCode, pluginMessage);
        }
    }
}
