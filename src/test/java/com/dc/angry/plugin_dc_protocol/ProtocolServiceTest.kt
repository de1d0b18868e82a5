/*
 * Tests IProtocolService and StartupActivity against a BackendStub started once for the class on
 * its default port. Before each test, and again after each boot, a listener is registered that
 * appends every protocol code to `codes`. opened runs an action and idles the main looper until a
 * new dialog is shown, and document reads what that dialog's WebView loaded. Tests cover the
 * mainland and overseas startup, the EEA answer stored in PreferManager, documents cached in
 * AppDatabase, checklists, the bidding and age dialogs, and a changed document version.
 */
package com.dc.angry.plugin_dc_protocol

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.os.Process
import android.view.View
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.dc.angry.api.service.ServiceFinderProxy
import com.dc.angry.api.service.external.IProtocolService
import com.dc.angry.app.AngryActivity
import com.dc.angry.app.StartupActivity
import com.dc.angry.base.arch.action.Action1
import com.dc.angry.base.task.ITask
import com.dc.angry.base.task.Tasker
import com.dc.angry.facade.SDK
import com.dc.angry.plugin_dc_protocol.db.AppDatabase
import com.dc.angry.utils.sp.PreferManager
import com.dc.stub.backend.BackendStub
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.URL
import java.security.KeyStore
import java.util.concurrent.atomic.AtomicInteger
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import kotlin.concurrent.thread
import java.util.Locale

/**
 * The protocol service as the app starts it, its documents fetched through the game gateway from
 * the backend stand-in, and the startup flow through StartupActivity. Other config values: the SDK
 * booted again from an edited copy of the shipped config.
 */
@RunWith(RobolectricTestRunner::class)
class ProtocolServiceTest {

    companion object {
        /** Where the shipped config's protocol links point: the stand-in's document pages. */
        private const val PAGES = "http://127.0.0.1:18880/documents"
        private lateinit var backend: BackendStub

        @BeforeClass @JvmStatic
        fun startBackend() {
            backend = BackendStub(BackendStub.DEFAULT_PORT).start()
        }

        @AfterClass @JvmStatic
        fun stopBackend() = backend.stop()
    }

    /**
     * Every code reported by the registered listeners, in order. Extra listeners a test adds
     * append here too.
     */
    private val codes = mutableListOf<Int>()
    private lateinit var protocol: IProtocolService

    @Before
    fun findProtocol() {
        protocol = ServiceFinderProxy.findService(IProtocolService::class.java)
        // Called again by boot, because the re-initialised SDK provides a new service that needs
        // the listener again.
        protocol.registerProtocolListener(Action1 { codes.add(it) })
    }

    /** Starts the SDK from the shipped config with each "section.key" set to its value. */
    private fun boot(vararg settings: Pair<String, Any>) {
        val assets = RuntimeEnvironment.getApplication().assets
        val config = JSON.parseObject(assets.open(SDK.CONFIG_ASSET).bufferedReader().use { it.readText() })
        // "inner.chinese_mainland" sets config["inner"]["chinese_mainland"]. The section must
        // already exist in the shipped config, or getJSONObject returns null and the assignment
        // throws.
        settings.forEach { (path, value) -> config.getJSONObject(path.substringBefore('.'))[path.substringAfter('.')] = value }
        SDK.getInstance().init(config)
        // onApplicationCreate follows init, so the services start as they do when the application
        // is created.
        SDK.getInstance().onApplicationCreate()
        findProtocol()
    }

    private fun startup() = Robolectric.buildActivity(StartupActivity::class.java).setup().get()

    private fun game(): Activity = Robolectric.buildActivity(AngryActivity::class.java).setup().get()

    /**
     * True when the next started activity targets AngryActivity. Robolectric removes that intent
     * from the queue, so a second check on the same activity returns false.
     */
    private fun Activity.entered() = shadowOf(this).nextStartedActivity?.component?.className == AngryActivity::class.java.name

    /**
     * Returns the list that the task's results are added to. It may still be empty when returned
     * and fill in later, for example when a dialog button is clicked.
     */
    private fun <T> ITask<T>.results() = mutableListOf<T>().also { Tasker.from(this).await(Action1 { r -> it.add(r) }) }

    /**
     * Polls for up to 15 s. Each round idles the main looper and sleeps 10 ms so that gateway and
     * database threads can progress. It fails with `what` as the message when time runs out.
     */
    private fun idleUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            assertTrue(what, System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** The dialog the action opens, at once or when the gateway answered. */
    private fun opened(action: () -> Unit): Dialog {
        // The count of shown dialogs before the action. Waiting for it to grow also covers dialogs
        // that open only after a gateway reply.
        val shown = ShadowDialog.getShownDialogs().size
        action()
        idleUntil("a dialog") { ShadowDialog.getShownDialogs().size > shown }
        return ShadowDialog.getLatestDialog()
    }

    private fun Dialog.view(id: Int): View = findViewById(id)!!

    private fun Dialog.text(id: Int) = (view(id) as TextView).text.toString()

    private fun Dialog.click(id: Int) {
        view(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun Dialog.document(): String {
        val web = shadowOf(view(R.id.dc_dialog_user_agreement_webview) as WebView)
        // Content loaded through loadDataWithBaseURL, such as a cached document, takes precedence.
        // Otherwise the result is the last URL loaded.
        return web.lastLoadDataWithBaseURL?.data ?: web.lastLoadedUrl
    }

    /**
     * Documents are stored under the language followed by the name, here "en". Both must be cached
     * before the home page's links are clicked.
     */
    private fun awaitCached() = idleUntil("both documents cached") {
        listOf("user_agreement", "privacy_policy").all { AppDatabase.getInstance().agreementDao.getAgreementByLanguage("en$it") != null }
    }

    @Test
    fun onTheMainlandStartupShowsTheHomePageRefuseExitsAgreeEntersAndIsRemembered() {
        // With chinese_mainland set, startup shows the home page at once, without asking the ad
        // service.
        boot("inner.chinese_mainland" to true)
        lateinit var refused: Activity
        val home = opened { refused = startup() }
        assertEquals("用户协议与隐私政策", home.text(R.id.dc_dialog_agreement_title))
        assertEquals("$PAGES/user_agreement", opened { home.click(R.id.dc_dialog_agreement_user) }.document())
        // Refusing kills the process and starts no activity.
        home.click(R.id.dc_dialog_agreement_refuse)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        assertNull(shadowOf(refused).nextStartedActivity)

        lateinit var agreed: Activity
        opened { agreed = startup() }.click(R.id.dc_dialog_agreement_agree)
        assertTrue(agreed.entered())
        // After an agreement, a new startup enters the game with no dialog shown, because the
        // answer is remembered.
        val shown = ShadowDialog.getShownDialogs().size
        assertTrue(startup().entered())
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
        // The refusal reported 2 and the agreement reported 1.
        assertEquals(listOf(2, 1), codes)
    }

    @Test
    fun overseasTheStoredEeaAnswerDecidesAndAnUnknownOneEntersWhenTheAdServiceFails() {
        boot("inner.show_protocol_oversea" to true)
        // No network: the ad service's host is reached through a local proxy port nobody listens on.
        val closedPort = ServerSocket(0).use { it.localPort }
        System.setProperty("https.proxyHost", "127.0.0.1")
        System.setProperty("https.proxyPort", "$closedPort")
        // The proxy properties are cleared in finally so that a failed wait does not route later
        // tests' HTTPS through the closed port.
        try {
            val asked = startup()
            idleUntil("the game after the failed ad service query") { asked.entered() }
        } finally {
            System.clearProperty("https.proxyHost")
            System.clearProperty("https.proxyPort")
        }
        // A failed query stores -1, and the game is entered without showing the protocol.
        assertEquals(-1, PreferManager.get<Int>("is_request_in_eea_or_unknown", 0))

        // A stored 0 enters directly. A stored 1 below shows the English home page. Neither case
        // queries the ad service again.
        PreferManager["is_request_in_eea_or_unknown"] = 0
        assertTrue(startup().entered())

        PreferManager["is_request_in_eea_or_unknown"] = 1
        lateinit var shown: Activity
        val home = opened { shown = startup() }
        assertEquals("User Agreement and Privacy Policy", home.text(R.id.dc_dialog_agreement_title))
        // Waits for both documents to be cached, so that the user agreement link opens the cached
        // content instead of a URL.
        awaitCached()
        assertEquals("$PAGES/third_party_checklist", opened { home.click(R.id.dc_dialog_agreement_third) }.document())
        assertTrue(opened { home.click(R.id.dc_dialog_agreement_user) }.document().contains("<h1>user_agreement</h1>"))
        home.click(R.id.dc_dialog_agreement_agree)
        assertTrue(shown.entered())
    }

    /**
     * The ad service's host is reached through a local proxy whose tunnel ends in a TLS server
     * holding a certificate made for that host, trusted through javax.net.ssl.trustStore. Its
     * answer is [body]; the queries are counted.
     */
    private fun withAdService(body: String, run: (AtomicInteger) -> Unit) {
        // The empty temp file is deleted so that keytool creates the PKCS12 store itself at that
        // path.
        val store = File.createTempFile("adservice", ".p12").apply { delete() }
        // Creates an EC key and self-signed certificate for adservice.google.com, with a matching
        // DNS name. The password "changeit" is used again by the trust store properties below.
        // waitFor makes sure the store exists before it is loaded.
        ProcessBuilder(File(System.getProperty("java.home"), "bin/keytool").path, "-genkeypair", "-keyalg", "EC",
            "-dname", "CN=adservice.google.com", "-ext", "SAN=dns:adservice.google.com", "-storetype", "PKCS12",
            "-keystore", store.path, "-storepass", "changeit").start().waitFor()
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply {
            init(KeyStore.getInstance("PKCS12").apply { store.inputStream().use { load(it, "changeit".toCharArray()) } }, "changeit".toCharArray())
        }
        // A server-side TLS context. It needs no trust managers because it only presents the
        // certificate.
        val tls = SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) }
        val queries = AtomicInteger()
        // Listens on the loopback address with a free port and a backlog of 5.
        val proxy = ServerSocket(0, 5, InetAddress.getLoopbackAddress())
        thread(isDaemon = true) {
            while (true) {
                // The loop ends when proxy.close() in the finally block makes accept throw.
                val tunnel = try { proxy.accept() } catch (e: IOException) { break }
                thread(isDaemon = true) {
                    tunnel.use {
                        // Reads the CONNECT request and confirms the tunnel. The same socket is
                        // then wrapped in server-mode TLS for the request inside.
                        head(tunnel.getInputStream())
                        tunnel.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".toByteArray())
                        (tls.socketFactory.createSocket(tunnel, "adservice.google.com", tunnel.port, false) as SSLSocket).apply {
                            useClientMode = false
                            head(inputStream)
                            queries.incrementAndGet()
                            // Content-Length uses the string length, which equals the byte count
                            // only for ASCII bodies such as the ones the tests pass.
                            outputStream.write("HTTP/1.1 200 OK\r\nContent-Length: ${body.length}\r\nConnection: close\r\n\r\n$body".toByteArray())
                            outputStream.flush()
                        }
                    }
                }
            }
        }
        // Routes HTTPS through the proxy and trusts the generated certificate. All of these are
        // cleared after run, and the store file is deleted.
        val settings = mapOf("https.proxyHost" to "127.0.0.1", "https.proxyPort" to "${proxy.localPort}",
            "javax.net.ssl.trustStore" to store.path, "javax.net.ssl.trustStorePassword" to "changeit", "javax.net.ssl.trustStoreType" to "PKCS12")
        settings.forEach { (key, value) -> System.setProperty(key, value) }
        try {
            run(queries)
        } finally {
            settings.keys.forEach { System.clearProperty(it) }
            proxy.close()
            store.delete()
        }
    }

    /** Reads an HTTP request head. */
    private fun head(input: InputStream) {
        var last = 0
        // Keeps the last four bytes read as one Int and stops at CR LF CR LF (0x0d0a0d0a), the end
        // of an HTTP head. check fails if the stream ends first.
        while (last != 0x0d0a0d0a) last = (last shl 8) or input.read().also { check(it >= 0) }
    }

    @Test
    fun overseasFirstLaunchInTheEeaShowsTheProtocolAsTheAdServiceAnswersAndAgreeEnters() {
        boot("inner.show_protocol_oversea" to true)
        // The answer true is stored as 1 after exactly one query, and the home page is shown.
        withAdService("{\"is_request_in_eea_or_unknown\":true}") { queries ->
            lateinit var first: Activity
            val home = opened { first = startup() }
            assertEquals(1, queries.get())
            assertEquals(1, PreferManager.get<Int>("is_request_in_eea_or_unknown", 0))
            home.click(R.id.dc_dialog_agreement_agree)
            assertTrue(first.entered())
        }
    }

    @Test
    fun documentsComeThroughTheGatewayAreCachedAndTheServerErrorIsShownWhenThereIsNone() {
        val game = game()
        val opaque = opened { protocol.showUserAgreementNoTranslucent(game) }
        assertTrue(opaque.document().contains("<h1>user_agreement</h1>"))
        // The NoTranslucent variant shows its dialog without FLAG_DIM_BEHIND.
        assertEquals(0, opaque.window!!.attributes.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // The stand-in answers the cached version with 207: what is shown is the database's copy.
        val cached = AppDatabase.getInstance().agreementDao.getAgreementByLanguage("enuser_agreement")
        assertEquals(cached.content, opened { protocol.showUserAgreement() }.document())
        assertTrue(opened { protocol.showPrivacyPolicyNoTranslucent(game) }.document().contains("<h1>privacy_policy</h1>"))

        val locale = Locale.getDefault()
        // The backend has no French privacy policy, so its error text appears as a toast. The
        // default locale is restored in finally, even if the wait fails.
        Locale.setDefault(Locale.FRENCH)
        try {
            protocol.showPrivacyPolicyFormActivity(game)
            idleUntil("the server's error") { ShadowToast.getTextOfLatestToast() == "no privacy_policy document in language 'fr'" }
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun checklistsOpenTheirConfiguredPagesOfTheStandInOrNothingWithoutOneAndTheGameComesFromTheConfig() {
        val game = game()
        // Six calls: three variants of the third-party list and three of the personal list.
        val calls = listOf<() -> Unit>({ protocol.showThirdPartyCheckList() }, { protocol.showThirdPartyListFormActivity(game) },
            { protocol.showThirdPartyListNoTranslucent(game) }, { protocol.showPersonalCheckList() },
            { protocol.showPlayerPartyListFormActivity(game) }, { protocol.showPlayerPartyListNoTranslucent(game) })
        val dialogs = calls.map { opened(it) }
        val pages = dialogs.map { it.document() }
        assertEquals(List(3) { "$PAGES/third_party_checklist" } + List(3) { "$PAGES/personal_checklist" }, pages)
        // The configured URL is really served by the backend and returns the checklist page.
        assertTrue(URL(pages[0]).readText().contains("<h1>third_party_checklist</h1>"))
        val web = dialogs[0].view(R.id.dc_dialog_user_agreement_webview) as WebView
        // The WebView never loads HTTP content inside an HTTPS page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.settings.mixedContentMode)

        // With playerPartyList empty, showPersonalCheckList opens no dialog.
        boot("plugin_dc_protocol.playerPartyList" to "")
        game()
        val shown = ShadowDialog.getShownDialogs().size
        protocol.showPersonalCheckList()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
        // The game id, publisher and plate flag come from the shipped config.
        assertEquals(listOf("gok", "talvilin", false), listOf(protocol.gameId, protocol.publisher, protocol.isPlateCode))

        // Without a configured list the home page's checklist comes from the server, and its user agreement link
        // still opens the user agreement.
        boot("inner.show_protocol_oversea" to true, "plugin_dc_protocol.thirdPartyList" to "")
        // The stored 1 makes startup show the overseas home page without querying the ad service.
        PreferManager["is_request_in_eea_or_unknown"] = 1
        val home = opened { startup() }
        awaitCached()
        assertTrue(opened { home.click(R.id.dc_dialog_agreement_third) }.document().contains("<h1>third_party_checklist</h1>"))
        assertTrue(opened { home.click(R.id.dc_dialog_agreement_user) }.document().contains("<h1>user_agreement</h1>"))
    }

    @Test
    fun openBiddingAndAgeConfirmAnswerWithTheirListenerCodes() {
        game()
        lateinit var bidding: List<IProtocolService.ProtocolShowResult>
        val biddingDialog = opened { bidding = protocol.showOpenBidding().results() }
        // The bidding dialog hides the user agreement link. Its privacy link opens a second dialog
        // while the bidding dialog stays showing.
        assertEquals(View.GONE, biddingDialog.view(R.id.dc_dialog_agreement_user).visibility)
        assertTrue(opened { biddingDialog.click(R.id.dc_dialog_agreement_privacy) }.document().contains("<h1>privacy_policy</h1>"))
        assertTrue(biddingDialog.isShowing)

        lateinit var age: List<Boolean>
        val ageDialog = opened { age = protocol.showAgeConfirm(16).results() }
        // The age passed in appears in the dialog text as "aged 16 or older".
        assertTrue(ageDialog.text(R.id.dc_dialog_agreement_content).contains("aged 16 or older"))
        ageDialog.click(R.id.dc_dialog_agreement_refuse)
        biddingDialog.click(R.id.dc_dialog_agreement_agree)
        assertEquals(listOf(false), age)
        assertTrue(bidding.single().isAccept)
        // The age refusal reported 6 and the bidding agreement reported 3.
        assertEquals(listOf(6, 3), codes)

        val listener = Action1<Int> { codes.add(-it) }
        protocol.registerProtocolListener(listener)
        opened { protocol.showAgeConfirm(16).results() }.click(R.id.dc_dialog_agreement_agree)
        protocol.removeProtocolListener(listener)
        opened { protocol.showOpenBidding().results() }.click(R.id.dc_dialog_agreement_refuse)
        // The age agreement reported 5 to both listeners, the extra one adding -5. The bidding
        // refusal reported 4 after that listener was removed.
        assertEquals(listOf(6, 3, 5, -5, 4), codes)
    }

    @Test
    fun aChangedDocumentVersionRevokesTheAgreementAndTheHomePageShowsItsUpdatedForm() {
        game()
        val first = opened { protocol.showHomePage().results() }
        awaitCached()
        first.click(R.id.dc_dialog_agreement_refuse)

        // Changes the user agreement's version on the backend, so the cached copy no longer
        // matches.
        backend.documents.publish("user_agreement")
        opened { protocol.showHomePage().results() }.click(R.id.dc_dialog_agreement_agree)
        // Reads with default true, so the wait ends only when the flag is stored as false.
        idleUntil("the agreement revoked") { !PreferManager["is_agree_to_the_agreement", true] }

        lateinit var updated: List<IProtocolService.ProtocolShowResult>
        val page = opened { updated = protocol.showHomePage().results() }
        assertEquals("Our terms have been updated", page.text(R.id.dc_dialog_agreement_title))
        page.click(R.id.dc_dialog_agreement_agree)
        // After the version change, agreeing to the updated page reports accept true with
        // versionFlag 1.
        assertEquals(listOf(true to 1), updated.map { it.isAccept to it.versionFlag })
    }
}
