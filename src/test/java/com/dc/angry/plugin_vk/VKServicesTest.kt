/*
 * Drives VK login and share through the services registered under "vkontakte". setUp installs
 * FakeVkApi as VK's OkHttp provider before it builds the activity. outcome runs a task by polling
 * the main looper until its callbacks fire. Login answers come from feeding the activity result
 * back for the sign-in the login started. Share calls reach FakeVkApi's interceptor, which answers
 * them and records each one in sent, so tests can assert on the exact call sequence.
 */
package com.dc.angry.plugin_vk

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.dc.angry.api.service.ServiceFinderProxy
import com.dc.angry.api.service.external.ILoginService
import com.dc.angry.api.service.external.IShareService
import com.dc.angry.api.service.external.ISocialLoginService
import com.dc.angry.app.AngryActivity
import com.dc.angry.base.ex.DcEx
import com.dc.angry.base.proxy.IUserStateListener
import com.dc.angry.base.task.ITask
import com.dc.angry.base.task.Tasker
import com.dc.stub.backend.BackendStub
import com.vk.api.sdk.VK
import com.vk.api.sdk.VKApiConfig
import com.vk.api.sdk.VKOkHttpProvider
import okhttp3.Interceptor
import okhttp3.MultipartReader
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.RandomAccessFile
import java.net.URLDecoder

/**
 * VK login and share through the app's services. VK's sign-in answers as the VK app returns its
 * activity result; VK's API server is a fake behind the SDK's own transport hook (its OkHttp
 * provider). The user center is the backend stand-in's, reached through the game gateway.
 */
@RunWith(RobolectricTestRunner::class)
class VKServicesTest {

    /** VK API calls ("method params"), in order. */
    private val sent = mutableListOf<String>()
    private lateinit var activity: Activity
    private lateinit var backend: BackendStub

    @Before
    fun setUp() {
        backend = BackendStub(BackendStub.DEFAULT_PORT).start()
        // The VK config, with app id 1 and the fake provider, is set before the activity is built.
        VK.setConfig(VKApiConfig(RuntimeEnvironment.getApplication(), 1, null, okHttpProvider = FakeVkApi()))
        activity = Robolectric.buildActivity(AngryActivity::class.java).setup().get()
        // With checkActivities on, Robolectric throws for a started intent that no activity
        // resolves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
    }

    @After
    fun stopBackend() = backend.stop()

    private fun <T> vk(type: Class<T>): T = ServiceFinderProxy.getServiceDispatcher().findService("", type, "vkontakte")

    /** Runs the task to its end (VK answers on the main looper); its value or its error. */
    private fun outcome(task: ITask<*>, started: () -> Unit = {}): Any? {
        var out: Any? = null
        var done = false
        Tasker.from(task).await({ out = it; done = true }, { out = it; done = true })
        started()
        val deadline = System.currentTimeMillis() + 10_000
        while (!done && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue("no outcome", done)
        return out
    }

    /** Starts a VK login, then VK's sign-in answers with [result]. */
    private fun vkLogin(resultCode: Int, result: Intent?) = outcome(vk(ILoginService::class.java).login()) {
        val signIn = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(signIn.intent, resultCode, result)
    }

    /**
     * The token result always carries user_id 42 and access_token vk-token; email is added only
     * when given.
     */
    private fun vkToken(email: String?) = Intent().putExtra("user_id", "42").putExtra("access_token", "vk-token")
        .apply { if (email != null) putExtra("email", email) }

    private fun email(info: ISocialLoginService.UidAndToken) = info.userInfo.userEmail

    @Test
    fun loginExchangesVKsTokenForTheGameUserAndKeepsTheEmailWhenGivenThenLogsOut() {
        val heard = mutableListOf<String>()
        val unregister = vk(ILoginService::class.java).registerUserStateListener(object : IUserStateListener {
            override fun onLogin(token: IUserStateListener.AccessToken) { heard += "login" }
            override fun onLogout() { heard += "logout" }
        })
        val user = vkLogin(Activity.RESULT_OK, vkToken("p@vk.test")) as ILoginService.UserInfo
        assertEquals(listOf(user.uid, "vkontakte"), listOf(backend.userCenter.uidOf(user.token), user.serviceProvider))
        val info = vk(ISocialLoginService::class.java).loginInfo
        assertEquals(listOf("103", "42", "vk-token", "p@vk.test"), listOf(info.loginType, info.uid, info.token, email(info)))

        vkLogin(Activity.RESULT_OK, vkToken(null))
        // A later login without an email replaces the email that the first login kept.
        assertEquals(null, email(vk(ISocialLoginService::class.java).loginInfo))

        assertTrue(VK.isLoggedIn())
        vk(ILoginService::class.java).logout()
        assertFalse(VK.isLoggedIn())
        unregister.call()
        // VK's SDK raises no user-state events, so the listener hears nothing.
        assertEquals(listOf<String>(), heard)
    }

    /** VK 3.1.0 reports every failed sign-in as AUTH_CANCELED (1); a login started over the
     *  pending one fails that one with SOCIAL_ERROR. */
    @Test
    fun aCancelledOrFailedSignInFailsTheLogin() {
        val failures = listOf(
            vkLogin(Activity.RESULT_CANCELED, null),
            vkLogin(Activity.RESULT_OK, Intent().putExtra("error", "access_denied")),
        ).map { it as DcEx }
        // Cancellation and an error extra both end in the single SOCIAL_CANCEL code.
        assertEquals(listOf(ISocialLoginService.SocialExFactory.SOCIAL_CANCEL.create().code), failures.map { it.code }.distinct())
        assertEquals(listOf(1, 1), failures.map { it.pluginCode })

        var first: Any? = null
        // The first login's outcome is only recorded; it is settled while vkLogin drives the
        // second login.
        Tasker.from(vk(ILoginService::class.java).login()).await({ first = it }, { first = it })
        val second = vkLogin(Activity.RESULT_OK, vkToken(null)) as ILoginService.UserInfo
        assertEquals(ISocialLoginService.SocialExFactory.SOCIAL_ERROR.create().code, (first as DcEx).code)
        assertEquals(second.uid, backend.userCenter.uidOf(second.token))
    }

    /**
     * Builds the share request from its type and data and runs it through outcome.
     */
    private fun share(type: String, data: String) = outcome(vk(IShareService::class.java).share(IShareService.ShareInfo().apply {
        shareType = type
        shareData = data
    }))

    @Test
    fun shareOfALinkOrAFilePostsOnTheWall() {
        // A successful share yields an empty string.
        assertEquals("", share("link", "https://game.test/invite"))
        val photo = File.createTempFile("shot", ".png").apply { writeBytes(ByteArray(300) { it.toByte() }) }
        assertEquals("", share("file", photo.path))
        // The 300-byte photo produces "upload 300"; the fake answers server 9, photo p300 and hash
        // h300; saveWallPhoto then returns owner 42 and id 300, and the post attaches photo42_300.
        assertEquals(listOf("wall.post message=https://game.test/invite",
                            "photos.getWallUploadServer ", "upload 300", "photos.saveWallPhoto server=9&photo=p300&hash=h300",
                            "wall.post attachments=photo42_300"), sent)
    }

    @Test
    fun aMissingOrTooLargeFileFailsWithItsCodeAndPostsNothing() {
        val big = File.createTempFile("big", ".png")
        // Makes the file 10,485,761 bytes, one byte past 10 MiB.
        RandomAccessFile(big, "rw").use { it.setLength(10L * 1024 * 1024 + 1) }
        // The first path names a file that does not exist; the second names the oversized file.
        val failures = listOf(share("file", big.path + ".missing"), share("file", big.path)).map { it as DcEx }
        assertEquals(listOf(IShareService.ShareExFactory.SHARE_PARAM_ERROR.create().code), failures.map { it.code }.distinct())
        assertEquals(listOf(812002, 812003), failures.map { it.pluginCode })
        // A later share completes after anything the failed ones might still have sent.
        share("link", "https://game.test")
        // Only the link post was recorded, so neither failed share reached the API.
        assertEquals(listOf("wall.post message=https://game.test"), sent)
    }

    /** VK's API server: answers the wall-post calls from their parameters and records them. */
    private inner class FakeVkApi : VKOkHttpProvider() {
        /**
         * The interceptor answers every request itself and never proceeds the chain, so no request
         * goes out over the network.
         */
        private var client = OkHttpClient.Builder().addInterceptor(Interceptor { answer(it) }).build()

        override fun getClient() = client

        /**
         * Rebuilds from the current client's builder, which keeps the answering interceptor in
         * place after VK adjusts the client.
         */
        override fun updateClient(f: BuilderUpdateFunction) {
            client = f.update(client.newBuilder()).build()
        }

        /**
         * The API method is the last path segment. An upload is recorded as "upload" plus the byte
         * size of its first multipart part. Any other call is recorded as its method, a space,
         * then only its message, attachments, server, photo and hash form fields, each decoded and
         * joined with "&". photos.getWallUploadServer has none of these fields, which is why its
         * record ends in a space.
         */
        private fun answer(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val body = Buffer().also { request.body?.writeTo(it) }
            val method = request.url.pathSegments.last()
            val call = if (method == "upload") {
                val photo = MultipartReader(body, request.body!!.contentType()!!.parameter("boundary")!!).nextPart()!!.body
                "upload ${Buffer().apply { writeAll(photo) }.size}"
            } else body.readUtf8().split("&").map { URLDecoder.decode(it, "UTF-8") }
                .filter { it.substringBefore("=") in listOf("message", "attachments", "server", "photo", "hash") }
                .joinToString("&", "$method ")
            // The upload URL's last segment is "upload", which routes the upload step back here.
            // saveWallPhoto takes its id from the digits after "photo=p". A wall post's post_id is
            // the number of calls recorded before it.
            val answer = when (method) {
                "photos.getWallUploadServer" -> """{"response":{"upload_url":"https://pu.vk.test/upload"}}"""
                "upload" -> call.substringAfter(" ").let { """{"server":9,"photo":"p$it","hash":"h$it"}""" }
                "photos.saveWallPhoto" -> """{"response":[{"owner_id":42,"id":${call.substringAfter("photo=p").substringBefore("&")}}]}"""
                else -> """{"response":{"post_id":${sent.size}}}"""
            }
            // The call is appended under the list's lock.
            synchronized(sent) { sent += call }
            // Every call gets HTTP 200 with its JSON answer.
            return Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(answer.toResponseBody("application/json".toMediaType())).build()
        }
    }
}
