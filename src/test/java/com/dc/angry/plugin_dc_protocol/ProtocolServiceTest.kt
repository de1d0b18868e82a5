package com.dc.angry.plugin_dc_protocol

import android.app.Activity
import android.app.Dialog
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.dc.angry.api.service.ServiceFinderProxy
import com.dc.angry.api.service.external.IProtocolService
import com.dc.angry.api.service.external.IProtocolService.ProtocolShowResult
import com.dc.angry.base.arch.action.Action1
import com.dc.angry.base.task.ITask
import com.dc.angry.base.task.Tasker
import com.dc.angry.facade.SDK
import com.dc.angry.gen.`GenManager$protocol_test`
import com.dc.angry.plugin_dc_protocol.db.AppDatabase
import com.dc.angry.utils.common.Utils
import com.dc.angry.utils.sp.PreferManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The protocol service as the SDK assembles it from its config section; the services it uses are
 * `GenManager$protocol_test`'s until the inner module and the gateway join the build.
 */
@RunWith(RobolectricTestRunner::class)
class ProtocolServiceTest {

    private val fakes = `GenManager$protocol_test`.Fakes().also { `GenManager$protocol_test`.fakes = it }
    private val codes = mutableListOf<Int>()
    private lateinit var protocol: IProtocolService

    private fun boot(section: String = """{"publisher": "talvilin"}""") {
        Utils.init(RuntimeEnvironment.getApplication())
        SDK.getInstance().init(JSONObject.parseObject("""{"plugin_dc_protocol": $section, "protocol_test": {}}"""))
        fakes.lifeCycle.onApplicationCreate.dispatch()
        fakes.activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        protocol = ServiceFinderProxy.findService(IProtocolService::class.java)
        protocol.registerProtocolListener(Action1 { codes.add(it) })
    }

    private fun <T> ITask<T>.results() = mutableListOf<T>().also { Tasker.from(this).await(Action1 { r -> it.add(r) }) }

    private fun dialog() = ShadowDialog.getLatestDialog()

    private fun Dialog.view(id: Int): View = findViewById(id)!!

    private fun text(id: Int) = (dialog().view(id) as TextView).text.toString()

    private fun click(id: Int) {
        dialog().view(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** What the document viewer on top shows. */
    private fun shownDocument(): String {
        shadowOf(Looper.getMainLooper()).idle()
        val web = shadowOf(dialog().view(R.id.dc_dialog_user_agreement_webview) as WebView)
        return web.lastLoadDataWithBaseURL?.data ?: web.lastLoadedUrl
    }

    /** Waits until the home page's background requests have cached both documents. */
    private fun awaitCached(version: String) {
        val dao = AppDatabase.getInstance().agreementDao
        repeat(250) {
            if (listOf("user_agreement", "privacy_policy").all { dao.getAgreementByLanguage("en$it")?.version == version }) return
            Thread.sleep(20)
        }
    }

    @Test
    fun mainlandHomePageInChineseRefuseAsksAgainAgreeIsRemembered() {
        fakes.mainland = true
        boot()
        val first = protocol.showHomePage().results()
        assertEquals("用户协议与隐私政策", text(R.id.dc_dialog_agreement_title))
        click(R.id.dc_dialog_agreement_refuse)
        assertFalse(first.single().isAccept)

        val second = protocol.showHomePage().results()
        click(R.id.dc_dialog_agreement_agree)
        assertTrue(second.single().isAccept)
        assertEquals(listOf(2, 1), codes)
        assertTrue(fakes.monitored[1], fakes.monitored[1].startsWith("client_sdk_event") && fakes.monitored[1].contains("\"reason\":\"1\""))

        val shown = ShadowDialog.getShownDialogs().size
        assertTrue(protocol.showHomePage().results().single().isAccept)
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun overseasHomePageLinksFetchAndShowEachDocument() {
        boot()
        val result = protocol.showHomePage().results()
        val home = dialog()
        assertEquals("User Agreement and Privacy Policy", text(R.id.dc_dialog_agreement_title))
        awaitCached("1")

        click(R.id.dc_dialog_agreement_third)
        assertTrue(shownDocument().contains("<h1>third_party_checklist</h1><p>talvilin / game 1001, en, version 1"))
        home.view(R.id.dc_dialog_agreement_user).performClick()
        shownDocument().let { assertTrue(it, it.contains("<h1>user_agreement</h1>")) }

        home.view(R.id.dc_dialog_agreement_agree).performClick()
        assertEquals(listOf(true to 2), result.map { it.isAccept to it.versionFlag })
    }

    @Test
    fun documentsAreCachedAndTheServerErrorShownWhenNoneIs() {
        boot()
        protocol.showUserAgreementNoTranslucent(fakes.activity)
        assertTrue(shownDocument().contains("<h1>user_agreement</h1>"))
        assertEquals(0, dialog().window!!.attributes.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        fakes.gatewayDown = true
        protocol.showUserAgreement()
        assertTrue(shownDocument().contains("<h1>user_agreement</h1>"))
        protocol.showPrivacyPolicy()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Could not load the document, please try again later(-2,7)", ShadowToast.getTextOfLatestToast())

        fakes.gatewayDown = false
        fakes.engineLanguage = "fr"
        protocol.showPrivacyPolicyFormActivity(fakes.activity)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("no privacy_policy document in language 'fr'", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun checklistsOpenTheConfiguredLinkOnly() {
        boot("""{"publisher": "talvilin", "thirdPartyList": "https://example.com/third-party"}""")
        protocol.showThirdPartyCheckList()
        assertEquals("https://example.com/third-party", shownDocument())
        val shown = ShadowDialog.getShownDialogs().size
        protocol.showPersonalCheckList()
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
        assertEquals("talvilin", protocol.publisher)
        assertEquals("1001", protocol.gameId)
    }

    @Test
    fun openBiddingAndAgeConfirmAnswerWithTheirListenerCodes() {
        boot()
        val bidding = protocol.showOpenBidding().results()
        val biddingDialog = dialog()
        assertEquals(View.GONE, dialog().view(R.id.dc_dialog_agreement_user).visibility)
        click(R.id.dc_dialog_agreement_privacy)
        assertTrue(shownDocument().contains("<h1>privacy_policy</h1>"))
        assertTrue(biddingDialog.isShowing)

        val age = protocol.showAgeConfirm(16).results()
        assertTrue(text(R.id.dc_dialog_agreement_content).contains("aged 16 or older"))
        click(R.id.dc_dialog_agreement_refuse)
        biddingDialog.view(R.id.dc_dialog_agreement_agree).performClick()
        assertEquals(listOf(false), age)
        assertTrue(bidding.single().isAccept)
        assertEquals(listOf(6, 3), codes)

        val listener = Action1<Int> { codes.add(-it) }
        protocol.registerProtocolListener(listener)
        protocol.showAgeConfirm(16).results()
        click(R.id.dc_dialog_agreement_agree)
        protocol.removeProtocolListener(listener)
        protocol.showOpenBidding().results()
        click(R.id.dc_dialog_agreement_refuse)
        assertEquals(listOf(6, 3, 5, -5, 4), codes)
    }

    @Test
    fun plateCodeAcceptsEverythingWithoutDialogs() {
        fakes.plateCode = true
        boot()
        assertTrue(protocol.isPlateCode)
        assertTrue(protocol.showHomePage().results().single().isAccept)
        assertTrue(protocol.showOpenBidding().results().single().isAccept)
        assertEquals(listOf(true), protocol.showAgeConfirm(18).results())
        protocol.showUserAgreement()
        assertEquals(0, ShadowDialog.getShownDialogs().size)
        assertEquals(listOf(1), codes)
    }

    @Test
    fun aNotchInLandscapeKeepsTheDialogsClearOfTheShortEdges() {
        boot()
        fakes.safeRect = Rect(80, 0, 0, 0)
        fakes.lifeCycle.onResume.dispatch(fakes.activity)
        shadowOf(AgreementSdk.getInstance().workHandler.looper).idle()
        protocol.showAgeConfirm(18).results()
        val padding = fakes.activity.resources.getDimensionPixelSize(R.dimen.dc_notch_padding)
        assertEquals(padding, dialog().view(android.R.id.content).paddingLeft)
    }

    @Test
    fun aChangedDocumentVersionRevokesTheAgreementAndShowsTheUpdatedPage() {
        boot()
        protocol.showHomePage().results()
        awaitCached("1")
        click(R.id.dc_dialog_agreement_refuse)

        fakes.documents.publish("user_agreement")
        protocol.showHomePage().results()
        click(R.id.dc_dialog_agreement_agree)
        var waited = 0
        while (PreferManager["is_agree_to_the_agreement", false] && waited++ < 250) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertFalse(PreferManager["is_agree_to_the_agreement", true])

        val updated = protocol.showHomePage().results()
        assertEquals("Our terms have been updated", text(R.id.dc_dialog_agreement_title))
        click(R.id.dc_dialog_agreement_agree)
        assertEquals(listOf(true to 1), updated.map { it.isAccept to it.versionFlag })
    }
}
