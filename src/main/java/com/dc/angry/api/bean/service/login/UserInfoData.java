package com.dc.angry.api.bean.service.login;

/**
 * The user's account data: what IAccountService.queryUserInfo returns and a social login carries.
 */
public class UserInfoData {

    private String userEmail;

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }
}
