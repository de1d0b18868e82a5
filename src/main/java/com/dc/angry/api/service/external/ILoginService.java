/*
 * Declares one login method. login answers with a UserInfo through an ITask, and logout takes no
 * callback. State changes reach listeners registered through registerUserStateListener.
 */
package com.dc.angry.api.service.external;

import com.dc.angry.base.arch.action.Action0;
import com.dc.angry.base.proxy.IUserStateListener;
import com.dc.angry.base.task.ITask;

/**
 * A login method (device, VK ...): login, logout and the user-state listener.
 */
public interface ILoginService {

    ITask<UserInfo> login();

    void logout();

    /**
     * Returns the action that unregisters the listener.
     */
    Action0 registerUserStateListener(IUserStateListener listener);

    /**
     * Holds the result of a login. Every field is final and set once in the constructor. isTourist
     * is a public field, while uid, token, serviceProvider and refreshToken are read through
     * getters.
     */
    class UserInfo {
        private final String uid;
        private final String token;
        public final boolean isTourist;
        private final String serviceProvider;
        private final String refreshToken;

        public UserInfo(String uid, String token, boolean isTourist, String serviceProvider, String refreshToken) {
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

        public String getServiceProvider() {
            return serviceProvider;
        }

        public String getRefreshToken() {
            return refreshToken;
        }
    }
}
