/*
 * Robolectric tests of the SDK's internal services, each fetched through ServiceFinderProxy, with
 * IGatewayService swapped before every test for an in-test object. That object records every
 * request made on the test thread and answers each one with the current value of `answer`. Tests
 * drive the event, notify, engine log, compression, crypto and account services, then check the
 * ordered triples in `sent`. When a test re-initialises the SDK, it calls fakeGateway again so
 * that later requests still reach the recording gateway.
 */
package com.dc.angry.inner.service.internal

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dc.angry.abstraction.abs.exception.SDKCodeException
import com.dc.angry.abstraction.impl.log.AKLogger
import com.dc.angry.api.gateway.IBaseGatewayService.GatewayRequestInfo
import com.dc.angry.api.gateway.IBaseGatewayService.GatewayRespondInfo
import com.dc.angry.api.interfaces.ICryptoHandler
import com.dc.angry.api.interfaces.ICryptoHandler.CryptException
import com.dc.angry.api.service.ServiceFinderProxy
import com.dc.angry.api.service.external.IAccountService
import com.dc.angry.api.service.external.IEngineLogService
import com.dc.angry.api.service.external.IEventService
import com.dc.angry.api.service.external.IGatewayService
import com.dc.angry.api.service.external.ILoginService
import com.dc.angry.api.service.external.INotifyService
import com.dc.angry.api.service.external.IPayService
import com.dc.angry.api.service.helper.ILoginHelper
import com.dc.angry.api.service.internal.IDataProcessorService
import com.dc.angry.api.service.internal.IEventInnerService
import com.dc.angry.api.service.internal.IGameInfoCacheService
import com.dc.angry.api.service.internal.ILogService
import com.dc.angry.api.service.internal.IUserService
import com.dc.angry.base.ex.DcEx
import com.dc.angry.base.task.Tasker
import com.dc.angry.facade.SDK
import com.dianchu.chaosgateway.MessageProtos.CompressType
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class InnerServicesTest {

    /**
     * What the test's own calls send to the backend: service path, http path and body; answers
     * with `answer`. The app's reports from other threads (the game gateway's start) are not kept.
     */
    private val sent = mutableListOf<Triple<String?, String?, JSONObject>>()
    /**
     * The reply body for every distribute call, "{}" by default. A test sets it before the call
     * whose reply it checks, for example code 3 to produce a UserCenterException.
     */
    private var answer = "{}"

    @Before
    fun fakeGateway() {
        // Captured so that only requests made synchronously by the test are recorded. Requests
        // sent from other threads would make the order in `sent` vary, and the order is asserted
        // by index.
        val testThread = Thread.currentThread()
        val gateway = object : IGatewayService {
            override fun distribute(request: GatewayRequestInfo) = Tasker.success(GatewayRespondInfo().apply {
                // The body is read through reflection on the declared field `body`. The next line
                // parses it as a JSON object, so any request whose body is not a JSON object
                // string throws inside distribute.
                val body = GatewayRequestInfo::class.java.getDeclaredField("body").apply { isAccessible = true }.get(request)
                if (Thread.currentThread() == testThread) sent += Triple(request.servicePath, request.httpPath, JSON.parseObject(body as String))
                this.body = answer
            })
        }
        // Registered under empty group and name with a factory that returns the same instance, so
        // every later findService for IGatewayService gets this recorder.
        ServiceFinderProxy.getServiceDispatcher().register("", IGatewayService::class.java, "") { gateway }
    }

    private fun <T> find(type: Class<T>): T = ServiceFinderProxy.findService(type)

    @Test
    fun roleEventReachesEveryListenerAndIsCached() {
        val got = mutableListOf<Int>()
        // This first listener always throws. The assertion on `got` below shows that the exception
        // does not stop the second listener from receiving the event.
        find(IEventInnerService::class.java).addRoleEventListener { _, _ -> throw IllegalStateException() }
        find(IEventInnerService::class.java).addRoleEventListener { event, _ -> got += event }
        val role = IPayService.Role()
        find(IEventService::class.java).sendRoleEvent(3, role)
        assertEquals(listOf(3), got)
        // Casts to the concrete GameInfoCacheService to read mRole. assertSame requires the cache
        // to hold the very Role instance that was sent, not an equal one.
        assertSame(role, (find(IGameInfoCacheService::class.java) as GameInfoCacheService).mRole)
    }

    @Test
    fun notifyReachesObserversUntilRemoved() {
        val notify = find(INotifyService::class.java)
        val first = mutableListOf<String>()
        // Delivery may happen off the test thread, so each observer counts down a latch and the
        // test waits up to 5 s for it.
        val firstCalled = CountDownLatch(1)
        val id = notify.observe { name, _, _ -> first += name; firstCalled.countDown() }
        notify.notify("one", "test", null)
        assertTrue(firstCalled.await(5, TimeUnit.SECONDS))
        // Once the observer is removed, "two" must not reach `first`. The second observer's latch
        // proves that "two" was actually delivered before `first` is checked.
        notify.remove(id)
        val secondCalled = CountDownLatch(1)
        notify.observe { _, _, _ -> secondCalled.countDown() }
        notify.notify("two", "test", null)
        assertTrue(secondCalled.await(5, TimeUnit.SECONDS))
        assertEquals(listOf("one"), first)
    }

    @Test
    fun engineLogsErrorDumpsEventsAndMonitorReportsReachTheBackend() {
        val engineLog = find(IEngineLogService::class.java)
        // The custom key is prepended to the stack message as "scene: battle\n", as asserted on
        // sent[0].
        engineLog.addStackCustomKey("scene", "battle")
        engineLog.logException("NPE at Hero.update")
        engineLog.logWithLevel("slow frame", "warn")
        // dump returns JSON with code 1000 and a trace_id. It also sends the third request,
        // dc-log/interaction, carrying the same trace_id.
        val error = JSON.parseObject(DcEx.dump(IllegalStateException("boom")))
        AKLogger.event("gateway", "Game_DistributeSingleLog", ILogService.EventBean("{}")) // stays in the device log
        AKLogger.event("android_login", "login_start", ILogService.EventBean("device"))
        AKLogger.doMonitor(mapOf("open_times" to 2))

        // Each entry is servicePath followed by httpPath. The expected order is: both engine calls
        // to crash, the dump, the login_start event, then the monitor report. The "gateway" event
        // adds nothing.
        assertEquals(listOf("dc-log/crash", "dc-log/crash", "dc-log/interaction", "dc-event/event", "dc-event/monitor"),
            sent.map { it.first + it.second })
        assertEquals("scene: battle\nNPE at Hero.update", sent[0].third.getString("stack_msg"))
        assertEquals("engine", sent[0].third.getString("crash_type"))
        assertEquals("warn", sent[1].third.getString("level"))
        assertEquals(1000, error.getIntValue("code"))
        assertEquals(error.getString("trace_id"), sent[2].third.getString("trace_id"))
        assertEquals("login_start", sent[3].third.getString("name"))
        assertEquals(2, sent[4].third.getIntValue("open_times"))
    }

    @Test
    fun dataIsCompressedByEachTypesHandlerAndATypeWithoutOneFails() {
        val processor = find(IDataProcessorService::class.java)
        // The input is 600 bytes of a repeated word, which GZIP and ZSTD must both shrink. NONE is
        // exempt from the size check but must still round-trip.
        val data = "angry ".repeat(100).toByteArray()
        for (type in listOf(CompressType.NONE, CompressType.GZIP, CompressType.ZSTD)) {
            val packed = processor.compress(type, data)
            assertTrue("$type", type == CompressType.NONE || packed.size < data.size)
            assertArrayEquals(data, processor.decompress(type, packed))
        }
        // 0x1f is the first byte of the standard gzip header, so this shows GZIP produces real
        // gzip framing.
        assertEquals(0x1f, processor.compress(CompressType.GZIP, data)[0].toInt())
        // Each lambda yields 0 if nothing is thrown, otherwise the SDKCodeException code.
        // UNRECOGNIZED fails on compress, and raw uncompressed bytes fail when decompressed as
        // ZSTD.
        val codes = listOf({ processor.compress(CompressType.UNRECOGNIZED, data) }, { processor.decompress(CompressType.ZSTD, data) })
            .map { try { it(); 0 } catch (e: SDKCodeException) { e.code } }
        assertEquals(listOf(SDKCodeException.CODE_COMPRESS_ERROR, SDKCodeException.CODE_DECOMPRESS_ERROR), codes)
    }

    @Test
    fun encryptionExchangesAKeyPerCidAndNoneHandlePassesDataThrough() {
        val dispatcher = ServiceFinderProxy.getServiceDispatcher()
        // The handler is looked up by group "net" and name "ENCRYPTION". One handler keeps a
        // separate key state per cid.
        val crypto = dispatcher.findService("net", ICryptoHandler::class.java, "ENCRYPTION")
        // Cid 1 gets cid 2's public key as its remote key, and cid 2 gets cid 1's. Data encrypted
        // under cid 1 therefore decrypts under cid 2, which simulates both ends of one exchange.
        val clientKey = crypto.genClientPublicKey(1)
        crypto.setRemotePublicKey(1, crypto.genClientPublicKey(2))
        crypto.setRemotePublicKey(2, clientKey)
        val sealed = crypto.encrypt(1, "hello".toByteArray())
        assertEquals("hello", String(crypto.decrypt(2, sealed)))
        assertFalse(String(sealed).contains("hello"))

        // Changing the last byte of the sealed data must make decrypt fail rather than return
        // altered plaintext.
        sealed[sealed.size - 1] = (sealed[sealed.size - 1] + 1).toByte()
        // Each lambda yields the text after the last "reason is:" in the CryptException message.
        // After remove(1), cid 1 has no cipher left, so encrypt reports CIPHER_NOT_FOUND.
        val errors = listOf({ crypto.decrypt(2, sealed) }, { crypto.remove(1); crypto.encrypt(1, sealed) })
            .map { try { it(); "none" } catch (e: CryptException) { e.message!!.substringAfterLast("reason is:") } }
        assertEquals(listOf("DECRYPT", "CIPHER_NOT_FOUND"), errors)

        // NONE_HANDLE returns its input unchanged in both directions, for any cid.
        val none = dispatcher.findService("net", ICryptoHandler::class.java, "NONE_HANDLE")
        assertArrayEquals("x".toByteArray(), none.decrypt(1, none.encrypt(1, "x".toByteArray())))
    }

    @Test
    fun accountCallsGoToTheConfiguredUserCenterVersion() {
        val users = find(IUserService::class.java)
        // Both users are stored. The v4 user center uses the longe token and the older one uses
        // the game token, as the final assertion shows.
        users.updateLongeUserInfo(ILoginService.UserInfo("7", "longe-token", true, "device", "r"))
        users.updateGameUserInfo(ILoginService.UserInfo("9", "game-token", true, "device", "r"))
        answer = """{"code": 3, "info": "token expired"}"""
        var failure: Throwable? = null
        Tasker.from(find(IAccountService::class.java).unregisterAccount()).await({ }, { failure = it })
        assertEquals(3, (failure as ILoginHelper.UserCenterException).code)

        // Re-initialising with is_v4 false switches unregisterAccount to the older user center.
        // That re-init is why the gateway is registered again on the next line.
        SDK.getInstance().init(JSONObject.parseObject("""{"inner": {"is_v4": false}}"""))
        fakeGateway()
        // The older user center's success answer is {"Stat": 0}. With it, the await completes
        // without failure.
        answer = """{"Stat": 0}"""
        Tasker.from(find(IAccountService::class.java).unregisterAccount()).await()

        // The first request is the v4 path with longe_token, even though its answer was an error.
        // The second is the older path with SessionToken.
        assertEquals(listOf("usercenter-v4/usercenter/client/UnregisterAccount {\"longe_token\":\"longe-token\"}",
                            "usercenterunregisterAccount {\"SessionToken\":\"game-token\"}"),
            sent.map { "${it.first}${it.second} ${it.third}" })
    }
}
