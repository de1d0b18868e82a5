/*
 * Callback contract for user session changes; onLogin delivers the session details in an
 * AccessToken whose fields are all fixed at construction.
 */
package com.dc.angry.base.proxy;

/**
 * Told when the user logs in or out outside of an explicit login call.
 */
public interface IUserStateListener {

    void onLogin(AccessToken token);

    void onLogout();

    /**
     * isTourist is a primitive and so always set; the constructor does not check its string
     * fields, so any of them may be null.
     */
    class AccessToken {
        public final String uid;
        public final String token;
        public final String refreshToken;
        public final String nickName;
        public final String loginType;
        public final boolean isTourist;

        public AccessToken(String uid, String token, String refreshToken, String nickName, String loginType, boolean isTourist) {
            this.uid = uid;
            this.token = token;
            this.refreshToken = refreshToken;
            this.nickName = nickName;
            this.loginType = loginType;
            this.isTourist = isTourist;
        }
    }
}
