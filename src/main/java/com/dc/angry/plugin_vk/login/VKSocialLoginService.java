/*
 * Drives VK SDK login and turns its asynchronous outcome into an ITask. login parks the task's
 * completion handle in mLoginAwaitManager and launches the VK login screen. The activity result
 * later reaches onActivityResult through VKLoginService. VK.onActivityResult then calls a local
 * VKAuthCallback, which either builds loginInfo and completes the parked handle with success, or
 * completes it with a cancel or error exception. The order matters: onActivityResult can only
 * resolve a login that login() has already pushed.
 */
package com.dc.angry.plugin_vk.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dc.angry.api.interfaces.ISocialLifecycle;
import com.dc.angry.api.service.external.ISocialLoginService;
import com.dc.angry.api.service.helper.ILoginHelper;
import com.dc.angry.base.apt.ano.ServiceProvider;
import com.dc.angry.base.arch.action.Action0;
import com.dc.angry.base.arch.manager.AbstractAwaitManager;
import com.dc.angry.base.proxy.IUserStateListener;
import com.dc.angry.base.task.ITask;
import com.dc.angry.base.task.Tasker;
import com.vk.api.sdk.VK;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;

import java.util.ArrayList;

@ServiceProvider(extra = VKSocialLoginService.PERM_VK_LOGIN, value = ISocialLoginService.class)
public class VKSocialLoginService implements ISocialLifecycle, ISocialLoginService {

    /**
     * Holds the awaiting login callbacks between login() and the activity result. makeException
     * provides a SOCIAL_ERROR with code 808003 for the manager to use when it needs a failure of
     * its own.
     */
    private final AbstractAwaitManager<UidAndToken> mLoginAwaitManager =
            new AbstractAwaitManager<UidAndToken>() {
                @Override
                public Throwable makeException() {
                    return SocialExFactory.SOCIAL_ERROR.create(808003);
                }
            };

    ILoginHelper mLoginHelper;

    /**
     * Set only on a successful VK login and not cleared by logout, so getLoginInfo returns the
     * last successful login, or null before the first.
     */
    private UidAndToken loginInfo;

    @Override
    public UidAndToken getLoginInfo() {
        return loginInfo;
    }

    @Override
    public ITask<UidAndToken> login(Activity activity) {
        return Tasker.
                <UidAndToken>empty().
                <UidAndToken>hookMap((value, await) -> {
                    // The handle is pushed before VK.login starts the VK flow, so it is already
                    // waiting when the result arrives.
                    mLoginAwaitManager.push(await);

                    // The login always requests exactly the WALL and PHOTOS scopes.
                    ArrayList<VKScope> scope = new ArrayList<>();
                    scope.add(VKScope.WALL);
                    scope.add(VKScope.PHOTOS);
                    VK.login(activity, scope);
                }).
                toTask();
    }

    @Override
    public void logout(Activity activity) {
        // Only the VK SDK session is ended; loginInfo and any pending awaits are left as they are.
        VK.logout();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        VKAuthCallback callback = new VKAuthCallback() {
            @Override
            public void onLogin(VKAccessToken token) {
                // Concatenating with "" turns whatever getUserId returns into its string form, for
                // example 12345 becomes "12345".
                final String uid = token.getUserId() + "";
                final String accessToken = token.getAccessToken();
                loginInfo = new UidAndToken("103", uid, accessToken);

                String userEmail = token.getEmail();
                // The email is copied into the user info only when VK supplies a non-empty one, so
                // a missing email leaves that field at its default.
                if (!TextUtils.isEmpty(userEmail)) loginInfo.getUserInfo().setUserEmail(userEmail);

                mLoginAwaitManager.withSuccess(loginInfo);
            }

            @Override
            public void onLoginFailed(int errorCode) {
                // AUTH_CANCELED maps to a cancel, and any other code to an error. The raw code goes into
                // the exception either way.
                SocialExFactory factory = errorCode == VKAuthCallback.AUTH_CANCELED ? SocialExFactory.SOCIAL_CANCEL : SocialExFactory.SOCIAL_ERROR;
                mLoginAwaitManager.withError(factory.create(errorCode));
            }
        };

        // No result data means the login was cancelled
        if (data == null) {
            // The code 1 goes through the same mapping as VK's own failure codes: it becomes a
            // cancel if it equals AUTH_CANCELED, and an error otherwise.
            callback.onLoginFailed(1);
        } else {
            // VK.onActivityResult decides whether the result belongs to VK and invokes onLogin or
            // onLoginFailed on the callback above.
            VK.onActivityResult(requestCode, resultCode, data, callback);
        }
    }

    @Override
    public Action0 registerUserStateListener(IUserStateListener listener) {
        // The listener is never stored, so it receives no user state changes, and calling the
        // returned action has no effect.
        return () -> {
            // do nothing
        };
    }

    @Override
    public boolean isTourist() {
        return false;
    }

    static final String PERM_VK_LOGIN = "vkontakte";
}
