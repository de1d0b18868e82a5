/*
 * Exercises device login and the account calls against the user center of a BackendStub that each
 * test starts on the default port and stops afterwards. The service getters look the service up
 * again on every access, so each use resolves through whatever the latest boot registered. await
 * turns a task into a blocking result, and refusal turns a UserCenterException into its code so it
 * can be compared with the UserCenter constants. accountCalls is one ordered chain in which each
 * step relies on state that earlier steps left in the user center.
 */
package com.dc.angry.plugin_l_device

import com.alibaba.fastjson.JSON
import com.dc.angry.api.service.ServiceFinderProxy
import com.dc.angry.api.service.external.IAccountService
import com.dc.angry.api.service.external.IDeviceService
import com.dc.angry.api.service.external.ILoginService
import com.dc.angry.api.service.helper.ILoginHelper
import com.dc.angry.api.service.internal.IUserService
import com.dc.angry.base.task.ITask
import com.dc.angry.base.task.Tasker
import com.dc.angry.facade.SDK
import com.dc.stub.backend.BackendStub
import com.dc.stub.backend.UserCenter
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit

/**
 * Device login and the account calls through the game gateway against the backend stand-in's user
 * center, V4 as the shipped config says, V3 after a boot with is_v4 off.
 */
@RunWith(RobolectricTestRunner::class)
class UserCenterLoginTest {

    private lateinit var backend: BackendStub
    /**
     * Reads through backend on each access, so it is only usable after startBackend has run.
     */
    private val center get() = backend.userCenter

    @Before
    fun startBackend() { backend = BackendStub(BackendStub.DEFAULT_PORT).start() }

    @After
    fun stopBackend() = backend.stop()

    private val users get() = ServiceFinderProxy.findService(IUserService::class.java)
    private val account get() = ServiceFinderProxy.findService(IAccountService::class.java)
    private val device get() = ServiceFinderProxy.findService(IDeviceService::class.java)

    /**
     * Re-reads the packaged config, flips inner.is_v4 and re-initialises the SDK; tests that never
     * call this run with the config exactly as shipped.
     */
    private fun boot(v4: Boolean) {
        val config = JSON.parseObject(RuntimeEnvironment.getApplication().assets.open(SDK.CONFIG_ASSET).reader().readText())
        config.getJSONObject("inner")["is_v4"] = v4
        SDK.getInstance().init(config)
    }

    /**
     * Completes a future from the task's success or error callback and waits at most 20 seconds,
     * after which get throws a TimeoutException.
     */
    private fun <T> await(task: ITask<T>): T {
        val result = CompletableFuture<T>()
        Tasker.from(task).await({ result.complete(it) }, { result.completeExceptionally(it) })
        try {
            return result.get(20, TimeUnit.SECONDS)
        } catch (e: ExecutionException) {
            // Rethrows the task's own error rather than the ExecutionException wrapper, which is
            // what lets refusal catch UserCenterException directly.
            throw e.cause!!
        }
    }

    /** The user center's error code the task fails with. */
    private fun refusal(task: ITask<*>): Int? = try { await(task); null } catch (e: ILoginHelper.UserCenterException) { e.code }

    /**
     * Each access builds a new lookup of the login service registered under "device"; login() on
     * it yields a fresh task.
     */
    private val deviceLogin get() = ServiceFinderProxy.getServiceDispatcher().findService("", ILoginService::class.java, "device")

    private fun login(): ILoginService.UserInfo = await(deviceLogin.login())

    @Test
    fun deviceLoginV4TakesTheEngineIdOnlyWhenRegisteredAndV3TakesIt() {
        val v4 = login() // a new device: its engine id is unregistered, the DC id logs in
        val longe = users.longeUserInfo
        // The user center maps each returned token back to its own uid, and the game user is the
        // one the device login returned, not the longe user.
        assertEquals(listOf(v4.uid, longe.uid, v4.uid), listOf(center.uidOf(v4.token), center.uidOf(longe.token), users.gameUserInfo.uid))
        // A second login from the same device gives the same two uids again.
        assertEquals(listOf(v4.uid, longe.uid), login().let { listOf(it.uid, users.longeUserInfo.uid) })

        boot(v4 = false)
        val v3 = login()
        assertEquals(listOf(v3.uid, v3.uid), listOf(center.uidOf(v3.token), users.gameUserInfo.uid))
        // The V3 login gets a different account from the V4 longe user.
        assertNotEquals(longe.uid, v3.uid)

        boot(v4 = true) // the V3 login registered the engine id
        login()
        // Once V3 has registered the engine id, the V4 longe user becomes the V3 account.
        assertEquals(v3.uid, users.longeUserInfo.uid)
    }

    @Test
    fun theServersRefusalFailsTheDeviceLoginWithItsCode() {
        // Runs in both modes: after the account is unregistered, the next device login is refused
        // with UNREGISTERED.
        for (v4 in listOf(true, false)) {
            boot(v4)
            login()
            await(account.unregisterAccount())
            assertEquals(UserCenter.UNREGISTERED, refusal(deviceLogin.login()))
        }
    }

    @Test
    fun v4AccountCallsAreAnsweredByTheUserCenter() = accountCalls(device.dcDeviceId)

    @Test
    fun v3AccountCallsAreAnsweredByTheUserCenter() {
        boot(v4 = false)
        // V3 is expected to report the engine device id where V4 reports the DC device id.
        accountCalls(device.engineDeviceId)
    }

    /** Each account call, after a device login that sent [loginDeviceId]. */
    private fun accountCalls(loginDeviceId: String) {
        val user = login()
        // Token login and token refresh must both hand back tokens for the same uid.
        val renewed = listOf(await(account.tokenLogin()), await(account.refreshUserToken()))
        assertEquals(listOf(user.uid, user.uid), renewed.map { center.uidOf(it.token) })

        val (mail, next, other) = listOf("p@game.test", "n@game.test", "o@game.test")
        // Captchas are requested for all three addresses up front, so center.captcha can answer
        // for each of them in the steps below.
        listOf(mail, next, other).forEach { await(account.getCaptchaFromEmail(it, 1)) }
        // A wrong captcha is refused with BAD_CAPTCHA before the correct one binds the mail.
        assertEquals(UserCenter.BAD_CAPTCHA, refusal(account.accountBindEmail(mail, "x")))
        await(account.accountBindEmail(mail, center.captcha(mail)))
        assertEquals(listOf(true, false), listOf(await(account.checkEmailIsBind(mail)), await(account.checkEmailIsBind(next))))
        assertEquals(listOf(mail), await(account.getEmailListByDeviceId(loginDeviceId)))
        await(account.checkOldMailCaptcha(mail, center.captcha(mail)))
        // The old mail's captcha is checked first; the change then needs captchas for both the old
        // and the new address.
        await(account.changeBindEmail(mail, center.captcha(mail), next, center.captcha(next)))
        assertEquals(next, await(account.queryUserInfo()).userEmail)
        await(account.resetPasswordByEmail(next, center.captcha(next), "pw-2", 2))
        // After the reset, "pw" is refused with BAD_PASSWORD while "pw-2" logs in as the same
        // user.
        assertEquals(UserCenter.BAD_PASSWORD, refusal(account.emailLogin(next, "pw")))
        assertEquals(user.uid, await(account.emailLogin(next, "pw-2")).uid)

        await(account.bind("vk:42"))
        assertEquals(listOf("vk:42"), await(account.getBindingList()))
        await(account.unregisterAccount())
        // While the account is unregistered, token login is refused; revoking the unregistration
        // makes it work again for the same uid.
        assertEquals(UserCenter.UNREGISTERED, refusal(account.tokenLogin()))
        await(account.revokeUnregisterAccount())
        assertEquals(user.uid, await(account.tokenLogin()).uid)

        // Registering the third address creates a new account, distinct from the device user.
        val registered = await(account.registerAccountFromEmail(other, "pw", center.captcha(other), null, null))
        assertEquals(registered.uid, center.uidOf(registered.token))
        assertNotEquals(user.uid, registered.uid)
    }
}
