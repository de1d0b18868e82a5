/*
 * Runs the real-name anti-addiction step after a third-party login: it logs the start, caches the
 * login result, calls the subclass's authenticate service and pairs its answer with that result.
 * On success it registers a role-event listener that applies or releases time limits, then passes
 * the original login result on.
 */
package com.dc.angry.abstraction.impl.login

import com.dc.angry.abstraction.impl.log.operator.LoginEventDelegate
import com.dc.angry.api.service.external.IAuthenticateService
import com.dc.angry.api.service.helper.ILoginHelper
import com.dc.angry.api.service.internal.IEventInnerService
import com.dc.angry.base.task.ITask
import com.dc.angry.base.task.Tasker
import com.dc.angry.utils.TaskUtil
import com.dc.plugin_extra_antiaddiction.AntiAddictionManager

abstract class BaseThirdAntiLoginService: BaseThirdLoginService() {

    /**
     * Must be assigned before the chain in afterThirdLogin reaches its listener step, or Kotlin
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mEventService: IEventInnerService

    /**登录返回opensdk用户数据，短暂从临时变量取*/
    private var tempUserInfo: ILoginHelper.LoginResultInfo?=null

    override fun afterThirdLogin(loginResultInfo: ILoginHelper.LoginResultInfo): ITask<ILoginHelper.LoginResultInfo> {
        return Tasker.just(loginResultInfo)
            .map { LoginEventDelegate.logLoginAntiStart(); tempUserInfo = it; it }
            //实名防沉迷验证
            .taskMap { TaskUtil.combine(getAuthenticateService().authenticate(false), it) }
            .map {
                //注册GameRole事件
                mEventService.addRoleEventListener {
                    event, role ->
                    when (event) {
                        // Role events 1 and 2 apply the time limit using the adult flag from the
                        // authenticate result.
                        1,
                        2 -> {
                            dealAntiAddiction(mUserService.userId,
                                getAuthStatus(it.item1.IsAdult))
                        }
                        5 -> {
                            AntiAddictionManager.getInstance().release()
                        }
                    }
                }
                // Hands the original login result downstream, dropping the authenticate result.
                it.item2
            }
            .map {LoginEventDelegate.logLoginAntiSuccess(); it}
            .doOnError {
                // AuthEx is logged as anti-addiction success and paired with a success task
                // holding the cached tempUserInfo, while any other error is logged as a failure.
                if (it is IAuthenticateService.AuthEx){
                    LoginEventDelegate.logLoginAntiSuccess()
                    Tasker.success(tempUserInfo)
                }else {
                    LoginEventDelegate.logLoginAntiErr(it)
                    Tasker.error(it) }}
            .toTask()
    }

    internal fun dealAntiAddiction(uid: String, status: Int) {
                AntiAddictionManager.getInstance().dealDcTimeLimit(uid, status) {
                    mNotifyService.notify("anti_addiction_confirm",
                        getServiceProvider(), null)}
    }

    abstract fun getAuthenticateService(): IAuthenticateService

    /**
     * Maps IsAdult 1 to 2, 2 to 1 and any other value to 0.
     */
    fun getAuthStatus(isAdult: Int): Int = when (isAdult) {
        1 -> {
            2
        }
        2 -> {
            1
        }
        else -> {
            0
        }
    }
}
