/*
 * Runs a third-party login as one chained task and turns its result into this app's own login.
 * Subclasses supply the provider id, the social login service and the sender name. The four
 * lateinit services must be assigned before any method runs. In login(), the social service's uid
 * and token are exchanged through mLoginHelper, passed to the afterThirdLogin hook and mapped to
 * UserInfo, with log and notify calls between the steps. registerUserStateListener puts logins
 * reported by the social service through the same exchange before the caller's listener hears of
 * them.
 */
package com.dc.angry.abstraction.impl.login

import com.dc.angry.abstraction.impl.log.operator.LoginEventDelegate
import com.dc.angry.api.service.external.ILoginService
import com.dc.angry.api.service.external.ILoginService.UserInfo
import com.dc.angry.api.service.external.INotifyService
import com.dc.angry.api.service.external.ISocialLoginService
import com.dc.angry.api.service.external.ISocialLoginService.SocialEx
import com.dc.angry.api.service.external.ISocialLoginService.UidAndToken
import com.dc.angry.api.service.helper.ILoginHelper
import com.dc.angry.api.service.helper.ILoginHelper.LoginResultInfo
import com.dc.angry.api.service.internal.IAndroidService
import com.dc.angry.api.service.internal.IUserService
import com.dc.angry.base.arch.action.Action0
import com.dc.angry.base.arch.func.Func0
import com.dc.angry.base.arch.func.Func1
import com.dc.angry.base.ex.DcEx
import com.dc.angry.base.proxy.IUserStateListener
import com.dc.angry.base.proxy.IUserStateListener.AccessToken
import com.dc.angry.base.task.ITask
import com.dc.angry.base.task.Tasker

/**
 * 第三方登录基类
 */
abstract class BaseThirdLoginService : ILoginService {
    /**
     * None of the four lateinit fields below is set here; reading one before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mUserService: IUserService

    lateinit var mNotifyService: INotifyService

    lateinit var mAndroidService: IAndroidService

    lateinit var mLoginHelper: ILoginHelper

    /** 获取登录服务提供方标识 **/
    protected abstract fun getServiceProvider(): String

    /** 获取SocialLoginService **/
    protected abstract fun getSocialLoginService(): ISocialLoginService

    /** 获取当前服务的调用者，作为登录通知的发送方 **/
    protected abstract fun getSender(): String

    /**
     * Steps run in order, and a failure skips the remaining map and taskMap steps until a
     * doOnError handler is reached. The notify and start log happen first, before the social login
     * on the current activity is requested.
     */
    override fun login(): ITask<UserInfo> {
        return Tasker.just(Func0 {
            LoginEventDelegate.logLoginStart(getServiceProvider(), mLoginHelper.isThirdLoginType)
            mNotifyService.notify("social_login_start", getSender(), null)
        }).taskMap(object : Func1<ITask<UidAndToken>, Unit> {
            override fun call(unit: Unit): ITask<UidAndToken> {
                LoginEventDelegate.logLoginThirdStart()
                return getSocialLoginService().login(mAndroidService.activity)
            }
        }).map(object : Func1<UidAndToken, UidAndToken> {
            override fun call(uidAndToken: UidAndToken): UidAndToken {
                LoginEventDelegate.logLoginThirdSuccess()
                return uidAndToken
            }
        }).doOnError<UidAndToken, SocialEx>(SocialEx::class.java, object : Func1<ITask<UidAndToken>, SocialEx> {
            override fun call(e: SocialEx): ITask<UidAndToken> {
                LoginEventDelegate.logLoginThirdError(DcEx.dump(e))
                return Tasker.error(e)
            }
        }).map(object : Func1<UidAndToken, UidAndToken> {
            override fun call(uidAndToken: UidAndToken): UidAndToken {
                // The false flag marks this active login path; the listener path below passes true
                // for the same events.
                LoginEventDelegate.logLoginHelpStart(false)
                return uidAndToken
            }
        }).taskMap(object : Func1<ITask<LoginResultInfo>, UidAndToken> {
            override fun call(uidAndToken: UidAndToken): ITask<LoginResultInfo> {
                // isTourist is read from the social service at exchange time, not taken from
                // uidAndToken.
                return mLoginHelper.thirdPartTokenLogin(uidAndToken, getServiceProvider(), getSocialLoginService().isTourist)
            }
        }).map(object : Func1<LoginResultInfo, LoginResultInfo> {
            override fun call(loginResultInfo: LoginResultInfo): LoginResultInfo {
                LoginEventDelegate.logLoginHelpSuccess(false)
                return loginResultInfo
            }
        }).taskMap(object : Func1<ITask<LoginResultInfo>, LoginResultInfo> {
            override fun call(loginResultInfo: LoginResultInfo): ITask<LoginResultInfo> {
                // Subclass hook for extra work on the exchanged result; whatever task it returns
                // becomes the input of the UserInfo mapping.
                return afterThirdLogin(loginResultInfo)
            }
        }).map(object : Func1<UserInfo, LoginResultInfo> {
            override fun call(loginResultInfo: LoginResultInfo): UserInfo {
                // Copies uid, token, isTourist, serviceProvider and refreshToken unchanged from
                // the helper's result.
                return UserInfo(loginResultInfo.uid,
                        loginResultInfo.token,
                        loginResultInfo.isTourist,
                        loginResultInfo.serviceProvider,
                        loginResultInfo.refreshToken
                )
            }
        }).map(object : Func1<UserInfo, UserInfo> {
            override fun call(userInfo: UserInfo): UserInfo {
                LoginEventDelegate.logLoginSuccess()
                // This stage is reached only when every earlier step succeeded, so
                // "social_login_end" is sent only on success.
                mNotifyService.notify("social_login_end", getSender(), null)
                return userInfo
            }
        }).doOnError<UserInfo, Throwable>(object : Func1<ITask<UserInfo>, Throwable> {
            // Last handler in the chain, so it receives errors from any earlier step, including a
            // SocialEx already logged and rethrown above; its returned task becomes the outcome of
            // login().
            override fun call(throwable: Throwable): ITask<UserInfo> {
                return mLoginHelper.doOnErrorForLogin(throwable)

            }
        }).toTask()
    }

    /**
     * The default passes the result through unchanged as an already successful task.
     */
    protected open fun afterThirdLogin(loginResultInfo: LoginResultInfo): ITask<LoginResultInfo> {
        return Tasker.success(loginResultInfo)
    }

    /**
     * Only the social service is told to log out; no other state in this class is changed here.
     */
    override fun logout() {
        getSocialLoginService().logout(mAndroidService.activity)
    }

    /**
     * Wraps the caller's listener instead of passing it on, and returns whatever Action0 the
     * social service returns for that registration.
     */
    override fun registerUserStateListener(listener: IUserStateListener): Action0 {
        return getSocialLoginService().registerUserStateListener(object : IUserStateListener {
            override fun onLogin(token: AccessToken) {
                LoginEventDelegate.logLoginHelpStart(true)
                // Builds a UidAndToken from the token's loginType, uid and token, so an SDK-side
                // login goes through the same helper exchange as login().
                Tasker.just(UidAndToken(token.loginType, token.uid, token.token))
                        .taskMap(object : Func1<ITask<LoginResultInfo>, UidAndToken> {
                            override fun call(uidAndToken: UidAndToken): ITask<LoginResultInfo> {
                                return mLoginHelper.thirdPartTokenLogin(uidAndToken, getServiceProvider(), getSocialLoginService().isTourist)
                            }
                        })
                        .map(object : Func1<LoginResultInfo, LoginResultInfo> {
                            override fun call(loginResultInfo: LoginResultInfo): LoginResultInfo {
                                LoginEventDelegate.logLoginHelpSuccess(true)
                                return loginResultInfo
                            }
                        })
                        .map(object : Func1<UserInfo, LoginResultInfo> {
                            override fun call(loginResultInfo: LoginResultInfo): UserInfo {
                                return UserInfo(
                                        loginResultInfo.uid,
                                        loginResultInfo.token,
                                        loginResultInfo.isTourist,
                                        loginResultInfo.serviceProvider,
                                        loginResultInfo.refreshToken
                                )
                            }
                        })
                        .doOnError<UserInfo, Throwable>(object : Func1<ITask<UserInfo>, Throwable> {
                            override fun call(throwable: Throwable): ITask<UserInfo> {
                                return mLoginHelper.doOnErrorForLogin(throwable)
                            }
                        })
                        .await(object : Tasker.StubAwait<UserInfo>() {
                            override fun onSuccess(userInfo: UserInfo) {
                                LoginEventDelegate.logUserStateLoginListener("success")
                                // The caller gets the exchanged uid and token rather than the
                                // SDK's, with two fields passed as null and the provider and
                                // tourist flag read again from this service.
                                listener.onLogin(AccessToken(
                                        userInfo.uid,
                                        userInfo.token,
                                        null,
                                        null,
                                        getServiceProvider(),
                                        getSocialLoginService().isTourist
                                ))
                            }

                            override fun onError(throwable: Throwable) {
                                LoginEventDelegate.logUserStateLoginListener("error : " + throwable.message)
                                // A failed exchange is reported to the caller as a logout by
                                // calling this wrapper's own onLogout, which also logs the logout
                                // event.
                                onLogout()
                            }
                        })
            }

            // Reached both from the social service and from the error path above; it only logs and
            // forwards to the caller.
            override fun onLogout() {
                LoginEventDelegate.logUserStateLogoutListener()

                listener.onLogout()
            }
        })
    }

}
