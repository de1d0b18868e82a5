package com.dc.angry.api.service.internal;

import com.dc.angry.api.service.external.ILoginService;

/**
 * The logged-in user: the game user and the longe (user center) user, kept across launches.
 * Updating with null forgets that user.
 */
public interface IUserService {

    void updateGameUserInfo(ILoginService.UserInfo userInfo);

    void updateLongeUserInfo(ILoginService.UserInfo userInfo);

    /**
     * null when no game user is kept.
     */
    ILoginService.UserInfo getGameUserInfo();

    ILoginService.UserInfo getLongeUserInfo();
}
