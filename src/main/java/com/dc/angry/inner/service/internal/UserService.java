/*
 * Stores each user as a small JSON string under its own SPUtils key, so the game and longe users
 * never share an entry. Updates go through save and getters go through load. The instance holds no
 * state, so every read goes back to storage and returns a new UserInfo.
 */
package com.dc.angry.inner.service.internal;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dc.angry.api.service.external.ILoginService;
import com.dc.angry.api.service.internal.IUserService;
import com.dc.angry.base.apt.ano.ServiceProvider;
import com.dc.angry.utils.common.SPUtils;

/**
 * Keeps the game user and the longe user as JSON in SPUtils, so both survive a restart.
 */
@ServiceProvider(IUserService.class)
public class UserService implements IUserService {

    private static final String KEY_GAME_USER = "game_user_info";
    private static final String KEY_LONGE_USER = "longe_user_info";

    @Override
    public void updateGameUserInfo(ILoginService.UserInfo userInfo) {
        save(KEY_GAME_USER, userInfo);
    }

    @Override
    public void updateLongeUserInfo(ILoginService.UserInfo userInfo) {
        save(KEY_LONGE_USER, userInfo);
    }

    @Override
    public ILoginService.UserInfo getGameUserInfo() {
        return load(KEY_GAME_USER);
    }

    @Override
    public ILoginService.UserInfo getLongeUserInfo() {
        return load(KEY_LONGE_USER);
    }

    private static void save(String key, ILoginService.UserInfo userInfo) {
        // A null user is passed on to SPUtils as a null string, and load answers null whenever
        // getString gives null.
        if (userInfo == null) {
            SPUtils.getInstance().put(key, (String) null);
            return;
        }
        // Only these five fields are kept, under the same keys that load reads back.
        JSONObject json = new JSONObject();
        json.put("uid", userInfo.getUid());
        json.put("token", userInfo.getToken());
        json.put("is_tourist", userInfo.isTourist);
        json.put("service_provider", userInfo.getServiceProvider());
        json.put("refresh_token", userInfo.getRefreshToken());
        SPUtils.getInstance().put(key, json.toJSONString());
    }

    private static ILoginService.UserInfo load(String key) {
        String saved = SPUtils.getInstance().getString(key, null);
        if (saved == null) {
            return null;
        }
        JSONObject json = JSON.parseObject(saved);
        // getBooleanValue turns a missing is_tourist into false, while missing string fields come
        // back as null.
        return new ILoginService.UserInfo(json.getString("uid"), json.getString("token"),
                json.getBooleanValue("is_tourist"), json.getString("service_provider"), json.getString("refresh_token"));
    }
}
