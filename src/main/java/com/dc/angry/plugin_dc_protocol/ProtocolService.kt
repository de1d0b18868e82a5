/*
 * Manages the user-agreement flow: it decides at startup whether an agreement dialog is needed,
 * shows the dialogs hosted by AgreementSdk, and fetches agreement documents through the gateway,
 * caching them in AppDatabase. showHomePage reads the agreement flags in PreferManager. It either
 * returns an accepted result at once or shows a dialog whose IPrivacyListener callbacks save the
 * choice, dispatch onAgreeProtocol, send a monitor event and notify registered listeners before
 * the task completes. Documents are fetched by requestProtocol, then queryProtocolFromServer, then
 * addProtocolToDatabase. updateAgreementFlag sends each document's update flag to
 * ProtocolServiceHandler on the main looper, which may clear the stored agreement. onServiceLoad
 * must supply config before the application-create callback in onServiceStart reads it with `!!`.
 */
package com.dc.angry.plugin_dc_protocol

import android.app.Activity
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dc.angry.api.gateway.IBaseGatewayService
import com.dc.angry.api.service.ServiceFinderProxy
import com.dc.angry.api.service.external.IBigDataMonitorService
import com.dc.angry.api.service.external.IDeviceService
import com.dc.angry.api.service.external.IGatewayService
import com.dc.angry.api.service.external.IProtocolService
import com.dc.angry.api.service.external.IProtocolService.ProtocolShowResult
import com.dc.angry.api.service.internal.IAndroidService
import com.dc.angry.api.service.internal.IChannelInnerService
import com.dc.angry.api.service.internal.IDeviceInnerService
import com.dc.angry.api.service.internal.IPackageInnerService
import com.dc.angry.api.service.internal.IProtocolInnerService
import com.dc.angry.api.service.IServiceLifecycle
import com.dc.angry.base.apt.ano.ServiceProvider
import com.dc.angry.base.apt.ano.ServiceProviders
import com.dc.angry.base.arch.action.Action1
import com.dc.angry.base.task.IAwait
import com.dc.angry.base.task.ITask
import com.dc.angry.base.task.Tasker
import com.dc.angry.plugin_dc_protocol.bean.ProtocolBean
import com.dc.angry.plugin_dc_protocol.bean.ProtocolConfig
import com.dc.angry.plugin_dc_protocol.bean.UserAgreementBean
import com.dc.angry.plugin_dc_protocol.db.AppDatabase
import com.dc.angry.plugin_dc_protocol.impl.IPrivacyListener
import com.dc.angry.utils.common.DeviceUtil
import com.dc.angry.utils.common.UIHandler
import com.dc.angry.utils.common.Utils
import com.dc.angry.utils.log.Agl
import com.dc.angry.utils.sp.PreferManager
import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

/** 协议服务实现类  */
@ServiceProviders(value = [ServiceProvider(IProtocolService::class), ServiceProvider(IProtocolInnerService::class)])
class ProtocolService :
    IServiceLifecycle<ProtocolConfig>, IProtocolService, IProtocolInnerService {
    /**
     * Null until onServiceLoad runs. onServiceStart reads it with `!!`, and every other use checks
     * for null first.
     */
    private var config: ProtocolConfig? = null
    /**
     * Cached text of the last fetched privacy policy and user agreement. addProtocolToDatabase and
     * showProtocolToType fill them, and showHomePage clears them. The home dialog's links show
     * this text when it is present and fetch the document when it is empty.
     */
    private var privacyPolicyContent = ""
    private var userAgreementContent = ""
    /**
     * Called by notifyListener with a result code. The codes are 1 and 2 for agree and refuse on a
     * home dialog, 3 and 4 for open bidding, and 5 and 6 for age confirmation.
     */
    private val actionList: MutableList<Action1<Int>> = ArrayList()

    /**
     * These lateinit services must be assigned before onServiceStart or any show method runs.
     * Otherwise the first access throws UninitializedPropertyAccessException.
     */
    lateinit var mAndroidService: IAndroidService

    lateinit var mBigDataMonitorService: IBigDataMonitorService

    lateinit var mGatewayService: IGatewayService

    lateinit var mDeviceInnerService: IDeviceInnerService

    lateinit var mInnerService: IPackageInnerService

    lateinit var mDeviceService: IDeviceService

    lateinit var mPackageInnerService: IPackageInnerService

    /**
     * Bound to the main looper, so update flags produced on the sub-threads in updateAgreementFlag
     * are handled on the main thread.
     */
    private val handler = ProtocolServiceHandler(Looper.getMainLooper())
    /**
     * Copied from the package service at application create. It is compared with
     * Configuration.ORIENTATION_LANDSCAPE on every resume to decide notch adaptation.
     */
    private var screenOrientation = 0
    override fun onServiceLoad(config: ProtocolConfig) {
        this.config = config
    }

    override fun onServiceStart() {
        // AppDatabase is initialised here, before any document request, because requestProtocol
        // and showProtocolToType both call AppDatabase.getInstance(). AgreementSdk is also
        // initialised here, and every later show call reaches it through getInstance().
        mAndroidService.lifeCycle.onApplicationCreate.subscribe {
            AppDatabase.initApplication(Utils.getApp())
            screenOrientation = mPackageInnerService.screenOrientation
            AgreementSdk.init(
                Utils.getApp(),
                mInnerService.engineLanguage,
                mDeviceInnerService.isChineseMainland,
                config!!.isHideRejectBtn, screenOrientation
            )
        }

        //对横屏适配进行更新
        mAndroidService.lifeCycle.onResume.subscribe {
            // The check runs on the SDK's work handler. Landscape with a safe-area inset of left 0
            // and right 80 gives true. Portrait always gives false whatever the insets are.
            AgreementSdk.getInstance().workHandler.post {
                val isDisplayNotch =
                    if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        val safeRectArea = mDeviceService.safeRectArea
                        (safeRectArea.left != 0 || safeRectArea.right != 0)
                    } else {
                        false
                    }
                AgreementSdk.getInstance().setScreenAdapter(isDisplayNotch)
            }
        }
    }

    override fun onServiceUnload() {}

    /**
     * Cases are checked in this order: a stored agreement returns accepted at once; plate-code
     * status agrees without a dialog; a first show in mainland China uses
     * showMainLandProtocolPage; anything else checks for a legacy acceptance file and then shows
     * the regular dialog. Each accepted shortcut reports versionFlag 2.
     */
    override fun showHomePage(): ITask<ProtocolShowResult> {
        // This key is shared with ProtocolServiceHandler, which sets it back to false when a
        // document update is found. That reset makes this method show the dialog again on its next
        // call.
        val isAgree = PreferManager.get(IS_AGREE_TO_THE_AGREEMENT, false)
        if (isAgree) {
            val result = ProtocolShowResult()
            result.isAccept = true
            result.versionFlag = 2
            return Tasker.success(result)
        }
        // This branch records agreement with the same side effects as tapping agree: the device
        // flag, the stored flag, the onAgreeProtocol dispatch, an after_protocol event with reason
        // "1", and listener code 1.
        if (isPlateCode) {
            val params = HashMap<String, String>()
            Agl.i("Sensitive information ProtocolService showHomePage() click agree isAgree = true")
            mDeviceInnerService.setAgreeProtocol(true)
            PreferManager.set(IS_AGREE_TO_THE_AGREEMENT, true)
            // When the current activity is StartupActivity, the dispatch goes into an onCreate
            // subscription instead of being sent immediately.
            if (mAndroidService.activity != null && mAndroidService.activity.javaClass.simpleName.equals(
                    "StartupActivity"
                )
            ) {
                mAndroidService.lifeCycle.onCreate.subscribe {
                    mAndroidService.lifeCycleDispatcher.onAgreeProtocol.dispatch(false)
                }
            } else {
                mAndroidService.lifeCycleDispatcher.onAgreeProtocol.dispatch(false)
            }
            params["event_name"] = "after_protocol"
            val payload = JSONObject()
            payload["uuid"] = DeviceUtil.getUUID()
            payload["reason"] = "1"

            params["event_payload"] = payload.toJSONString()
            Agl.d("protocol client_sdk_event-after_protocol-reason=1")
            mBigDataMonitorService.doMonitor("client_sdk_event", params)
            notifyListener(1)
            val result = ProtocolShowResult()
            result.isAccept = true
            result.versionFlag = 2
            return Tasker.success(result)
        }
        // IS_FIRST_SHOW_PROTOCOL is cleared only by the mainland agree callback. A mainland user
        // who refused therefore gets the mainland dialog again on the next call.
        if (mDeviceInnerService.isChineseMainland) {
            val isFirst = PreferManager[IS_FIRST_SHOW_PROTOCOL, true]
            if (isFirst) {
                return showMainLandProtocolPage()
            }
        }
        // The content caches are emptied so that the dialog's links use text refetched by
        // updateAgreementFlag, or fetch the document themselves.
        AgreementSdk.getInstance().setLanguage(mPackageInnerService.engineLanguage)
        privacyPolicyContent = ""
        userAgreementContent = ""
        if (isAgree) {
            val result = ProtocolShowResult()
            result.isAccept = true
            result.versionFlag = 2
            updateAgreementFlag()
            return Tasker.success(result)
        }
        // The count is set to 1 on every agree. If it is above 0, the user agreed before and the
        // agreement was later reset, for example by ProtocolServiceHandler after a server update.
        // The dialog then opens as an update (flag true) and the result carries versionFlag 1.
        val count = PreferManager[AGREE_TO_THE_AGREEMENT_COUNT, 0]
        var flag = false
        val result = ProtocolShowResult()
        result.versionFlag = 2
        var isUpdate = false
        // This check runs only once, on the first call before "old_new_protocol_cache" is set. If
        // app_data/protocol.json exists in the app's data directory, the user is counted as having
        // already accepted. Setting the key just below makes later calls skip the file check.
        if (!PreferManager["old_new_protocol_cache", false]) {
            isUpdate =
                File(mAndroidService.activity.applicationInfo.dataDir + File.separator + "app_data" + File.separator + "protocol.json").exists()
        }
        result.isAccept = isUpdate
        // Starts background fetches of both documents. With isUpdate true, the handler receives
        // false, so the agreement just inferred from the file is not cleared.
        updateAgreementFlag(isUpdate)
        PreferManager["old_new_protocol_cache"] = true
        if (count > 0) {
            flag = true
            result.versionFlag = 1
        }
        // Without the legacy file, the task completes only when the user taps agree or refuse in
        // the dialog. With the file, the agreement is saved as if agreed and the task completes at
        // once with isAccept true.
        return Tasker.just(result)
            .hookMap { protocolShowResult: ProtocolShowResult?, await: IAwait<ProtocolShowResult> ->
                if (!isUpdate) {
                    showHomePage(protocolShowResult!!, await, flag)
                } else {
                    mDeviceInnerService.setAgreeProtocol(true)
                    PreferManager[IS_AGREE_TO_THE_AGREEMENT] = true
                    PreferManager[AGREE_PROTOCOL_LANGUAGE] =
                        mInnerService.engineLanguage
                    PreferManager[AGREE_TO_THE_AGREEMENT_COUNT] = 1
                    await.onSuccess(result)
                }
            }
            .toTask()
    }

    /**
     * 主体中国下首次显示弹窗
     */
    private fun showMainLandProtocolPage(): ITask<ProtocolShowResult> {
        // The mainland dialog always reports versionFlag 2. Its document links open URLs from
        // config directly instead of fetched document text.
        val result = ProtocolShowResult()
        result.versionFlag = 2
        val params = HashMap<String, String>()
        return Tasker.just(result).hookMap { protocolShowResult, await ->
            AgreementSdk.getInstance().showHomePage(
                mAndroidService.activity,
                object : IPrivacyListener {
                    override fun agree() {
                        Agl.i("Sensitive information ProtocolService showHomePage() click agree isAgree = true")
                        // Besides the stored agreement, this clears the first-show flag so later
                        // calls skip the mainland dialog. It also stores count 1 and the language
                        // the user agreed in, which queryProtocolFromServer later compares
                        // against.
                        protocolShowResult.isAccept = true
                        mDeviceInnerService.setAgreeProtocol(true)
                        PreferManager[IS_AGREE_TO_THE_AGREEMENT] = true
                        PreferManager[IS_FIRST_SHOW_PROTOCOL] = false
                        //第一次同意弹窗后+1
                        PreferManager[AGREE_TO_THE_AGREEMENT_COUNT] = 1
                        PreferManager[AGREE_PROTOCOL_LANGUAGE] =
                            mInnerService.engineLanguage
                        if (mAndroidService.activity != null && mAndroidService.activity.javaClass.simpleName.equals(
                                "StartupActivity"
                            )
                        ) {
                            mAndroidService.lifeCycle.onCreate.subscribe {
                                mAndroidService.lifeCycleDispatcher.onAgreeProtocol.dispatch(false)
                            }
                        } else {
                            mAndroidService.lifeCycleDispatcher.onAgreeProtocol.dispatch(false)
                        }
                        params["event_name"] = "after_protocol"
                        val payload = JSONObject()
                        payload["uuid"] = DeviceUtil.getUUID()
                        payload["reason"] = "1"
                        params["event_payload"] = payload.toJSONString()
                        Agl.d("protocol client_sdk_event-after_protocol-reason=1")
                        mBigDataMonitorService.doMonitor("client_sdk_event", params)
                        notifyListener(1)
                        await.onSuccess(protocolShowResult)
                    }

                    // Refusing saves nothing, so every stored flag stays as it was. The task still
                    // completes successfully, with isAccept false.
                    override fun refuse() {
                        protocolShowResult.isAccept = false
                        Agl.i("Sensitive information ProtocolService showHomePage() click refuse isAgree = false")
                        params["event_name"] = "after_protocol"
                        val payload = JSONObject()
                        payload["uuid"] = DeviceUtil.getUUID()
                        payload["reason"] = "2"
                        params["event_payload"] = payload.toJSONString()
                        Agl.d("protocol client_sdk_event-after_protocol-reason=2")
                        mBigDataMonitorService.doMonitor("client_sdk_event", params)
                        notifyListener(2)
                        await.onSuccess(protocolShowResult)
                    }

                    // Each link callback silently does nothing when config is missing or its URL
                    // is empty.
                    override fun showUserAgreement() {
                        if (config == null) {
                            return
                        }
                        if (TextUtils.isEmpty(config!!.userProtocolUrl)) {
                            return
                        }
                        AgreementSdk.getInstance().showThirdPartyListForOutLink(
                            mAndroidService.activity,
                            config!!.userProtocolUrl
                        )
                    }

                    override fun showPrivacyPolicy() {
                        if (config == null) {
                            return
                        }
                        if (TextUtils.isEmpty(config!!.privateProtocolUrl)) {
                            return
                        }
                        AgreementSdk.getInstance().showThirdPartyListForOutLink(
                            mAndroidService.activity,
                            config!!.privateProtocolUrl
                        )
                    }

                    override fun showThirdPartyList() {
                        if (config == null) {
                            return
                        }
                        if (TextUtils.isEmpty(config!!.thirdPartyList)) {
                            return
                        }
                        AgreementSdk.getInstance().showThirdPartyListForOutLink(
                            mAndroidService.activity,
                            config!!.thirdPartyList
                        )
                    }
                })
        }.toTask()
    }

    /**
     * Every public show method returns without doing anything under plate-code status. The
     * variants without an activity use the current activity. The FormActivity variants show
     * translucent pages, and the NoTranslucent variants show opaque ones.
     */
    override fun showUserAgreement() {
        if (isPlateCode) {
            return
        }
        showUserAgreementFormActivity(mAndroidService.activity)
    }

    override fun showUserAgreementFormActivity(activity: Activity) {
        if (isPlateCode) {
            return
        }
        showProtocolToType(USER_AGREEMENT, WeakReference(activity), true)
    }

    override fun showUserAgreementNoTranslucent(activity: Activity) {
        if (isPlateCode) {
            return
        }
        showProtocolToType(USER_AGREEMENT, WeakReference(activity), false)
    }

    override fun showPrivacyPolicy() {
        if (isPlateCode) {
            return
        }
        showPrivacyPolicyFormActivity(mAndroidService.activity)
    }

    override fun showPrivacyPolicyFormActivity(activity: Activity) {
        if (isPlateCode) {
            return
        }
        showProtocolToType(PRIVACY_POLICY, WeakReference(activity), true)
    }

    override fun showPrivacyPolicyNoTranslucent(activity: Activity) {
        if (isPlateCode) {
            return
        }
        showProtocolToType(PRIVACY_POLICY, WeakReference(activity), false)
    }

    override fun showThirdPartyCheckList() {
        if (isPlateCode) {
            return
        }
        showThirdPartyListFormActivity(mAndroidService.activity)
    }

    /**
     * Opens config's thirdPartyList through the SDK's out-link view. TextUtils.isEmpty(null) is
     * true, so a missing config also returns early.
     */
    override fun showThirdPartyListFormActivity(activity: Activity) {
        if (isPlateCode) {
            return
        }
        if (TextUtils.isEmpty(config?.thirdPartyList)) {
            return
        }
        AgreementSdk.getInstance()
            .showThirdPartyListForOutLink(mAndroidService.activity, config?.thirdPartyList)
    }

    override fun showThirdPartyListNoTranslucent(activity: Activity) {
        if (isPlateCode) {
            return
        }
        if (TextUtils.isEmpty(config?.thirdPartyList)) {
            return
        }
        AgreementSdk.getInstance()
            .showThirdPartyListForOutLink(mAndroidService.activity, config?.thirdPartyList)
    }

    override fun showPersonalCheckList() {
        if (isPlateCode) {
            return
        }
        showPlayerPartyListFormActivity(mAndroidService.activity)
    }

    /**
     * Uses the same pattern as the third-party list, but with config's playerPartyList.
     */
    override fun showPlayerPartyListFormActivity(activity: Activity?) {
        if (isPlateCode) {
            return
        }
        if (TextUtils.isEmpty(config?.playerPartyList)) {
            return
        }
        AgreementSdk.getInstance()
            .showThirdPartyListForOutLink(mAndroidService.activity, config?.playerPartyList)
    }

    override fun showPlayerPartyListNoTranslucent(activity: Activity?) {
        if (isPlateCode) {
            return
        }
        if (TextUtils.isEmpty(config?.playerPartyList)) {
            return
        }
        AgreementSdk.getInstance()
            .showThirdPartyListForOutLink(mAndroidService.activity, config?.playerPartyList)
    }

    /**
     * Plate-code status returns accepted with versionFlag 2 without showing anything. Otherwise
     * the result gets no versionFlag here, and the privacy link fetches the privacy policy. The
     * other two links do nothing.
     */
    override fun showOpenBidding(): ITask<ProtocolShowResult> {
        if (isPlateCode) {
            val successResult = ProtocolShowResult()
            successResult.isAccept = true
            successResult.versionFlag = 2
            return Tasker.success(successResult)
        }
        AgreementSdk.getInstance().setLanguage(mPackageInnerService.engineLanguage)
        return Tasker.just(ProtocolShowResult()).hookMap { result: ProtocolShowResult, await ->
            AgreementSdk.getInstance().showOpenBidding(
                WeakReference(mAndroidService.activity),
                object : IPrivacyListener {
                    override fun agree() {
                        result.isAccept = true
                        notifyListener(3)
                        await.onSuccess(result)
                    }

                    override fun refuse() {
                        result.isAccept = false
                        notifyListener(4)
                        await.onSuccess(result)
                    }

                    override fun showUserAgreement() {}
                    override fun showPrivacyPolicy() {
                        showProtocolToType(PRIVACY_POLICY)
                    }

                    override fun showThirdPartyList() {}
                })
        }.toTask()
    }

    /**
     * The age is handed to the SDK dialog. Agree completes with true and listener code 5, and
     * refuse completes with false and code 6.
     */
    override fun showAgeConfirm(age: Int): ITask<Boolean> {
        if (isPlateCode) {
            return Tasker.success(true)
        }
        AgreementSdk.getInstance().setLanguage(mPackageInnerService.engineLanguage)
        return Tasker.empty<Unit>().hookMap { unit: Unit?, await ->
            AgreementSdk.getInstance().showAgeConfirm(
                WeakReference(mAndroidService.activity),

                object : IPrivacyListener {
                    override fun agree() {
                        notifyListener(5)
                        await.onSuccess(true)
                    }

                    override fun refuse() {
                        notifyListener(6)
                        await.onSuccess(false)
                    }

                    override fun showUserAgreement() {}
                    override fun showPrivacyPolicy() {}
                    override fun showThirdPartyList() {}
                }, age
            )
        }.toTask()
    }

    override fun getGameId(): String {
        return mDeviceInnerService.gameId
    }

    /**
     * Returns "" when config is missing or its publisher is empty.
     */
    override fun getPublisher(): String {
        if (config != null) {
            if (!TextUtils.isEmpty(config!!.publisher)) {
                return config!!.publisher
            }
        }
        return ""
    }

    /**
     * Null is ignored. The list allows duplicates, so a listener added twice is called twice, and
     * each remove takes out only one occurrence.
     */
    override fun registerProtocolListener(action1: Action1<Int>?) {
        if (action1 != null) {
            actionList.add(action1)
        }
    }

    override fun removeProtocolListener(action1: Action1<Int>?) {
        if (action1 != null) {
            actionList.remove(action1)
        }
    }

    /**
     * Looks up the channel service on every call and returns false when none is registered.
     */
    override fun isPlateCode(): Boolean {
        val service =
            ServiceFinderProxy.findService(IChannelInnerService::class.java)
        return if (service != null) {
            service.plateCodeStatus
        } else {
            false
        }
    }

    /**
     * 通知回调函数
     */
    private fun notifyListener(code: Int) {
        // Listeners are called in the order they were registered, on whatever thread the dialog
        // callback runs on.
        for (i in actionList.indices) {
            actionList[i].call(code)
        }
    }

    /**
     * This is the regular dialog. isProtocolUpdate is true when the agreement count is above 0.
     * Agree saves the same flags as the mainland path except the first-show flag. Refuse saves
     * nothing.
     */
    private fun showHomePage(
        result: ProtocolShowResult, await: IAwait<ProtocolShowResult>,
        isProtocolUpdate: Boolean
    ) {
        val params = HashMap<String, String>()
        AgreementSdk.getInstance().showHomePage(
            WeakReference(mAndroidService.activity),
            isProtocolUpdate,
            object : IPrivacyListener {
                override fun agree() {
                    Agl.i("Sensitive information ProtocolService showHomePage() click agree isAgree = true")
                    mDeviceInnerService.setAgreeProtocol(true)
                    PreferManager[IS_AGREE_TO_THE_AGREEMENT] = true
                    PreferManager[AGREE_PROTOCOL_LANGUAGE] =
                        mInnerService.engineLanguage
                    PreferManager[AGREE_TO_THE_AGREEMENT_COUNT] = 1
                    if (mAndroidService.activity != null && mAndroidService.activity.javaClass.simpleName.equals(
                            "StartupActivity"
                        )
                    ) {
                        mAndroidService.lifeCycle.onCreate.subscribe {
                            mAndroidService.lifeCycleDispatcher.onAgreeProtocol.dispatch(false)
                        }
                    } else {
                        mAndroidService.lifeCycleDispatcher.onAgreeProtocol.dispatch(false)
                    }
                    result.isAccept = true
                    params["event_name"] = "after_protocol"
                    val payload = JSONObject()
                    payload["uuid"] = DeviceUtil.getUUID()
                    payload["reason"] = "1"

                    params["event_payload"] = payload.toJSONString()
                    Agl.d("protocol client_sdk_event-after_protocol-reason=1")
                    mBigDataMonitorService.doMonitor("client_sdk_event", params)
                    notifyListener(1)
                    await.onSuccess(result)
                }

                override fun refuse() {
                    Agl.i("Sensitive information ProtocolService showHomePage() click refuse isAgree = false")
                    result.isAccept = false
                    params["event_name"] = "after_protocol"
                    val payload = JSONObject()
                    payload["uuid"] = DeviceUtil.getUUID()
                    payload["reason"] = "2"

                    params["event_payload"] = payload.toJSONString()
                    Agl.d("protocol client_sdk_event-after_protocol-reason=2")
                    mBigDataMonitorService.doMonitor("client_sdk_event", params)
                    notifyListener(2)
                    await.onSuccess(result)
                }

                // The cache is empty when no fetch has filled it yet, for example after a network
                // failure. In that case the document is fetched and shown by showProtocolToType.
                override fun showUserAgreement() {
                    if (TextUtils.isEmpty(userAgreementContent)) {
                        //当因为网络等原因没有获取到用户协议的内容时候，需要加入此判断
                        showProtocolToType(USER_AGREEMENT)
                        return
                    }
                    AgreementSdk.getInstance().showUserAgreement(
                        WeakReference(mAndroidService.activity),
                        userAgreementContent
                    )
                }

                override fun showPrivacyPolicy() {
                    if (TextUtils.isEmpty(privacyPolicyContent)) {
                        showProtocolToType(PRIVACY_POLICY)
                        return
                    }
                    AgreementSdk.getInstance().showPrivacyPolicy(
                        WeakReference(mAndroidService.activity),
                        privacyPolicyContent
                    )
                }

                // When config has no list, the THIRD_PARTY_LIST document is fetched.
                // showProtocolToType then stores its content in config, which later taps pass to
                // the out-link view.
                override fun showThirdPartyList() {
                    if (TextUtils.isEmpty(config?.thirdPartyList)) {
                        showProtocolToType(THIRD_PARTY_LIST)
                        return
                    }
                    AgreementSdk.getInstance().showThirdPartyListForOutLink(
                        mAndroidService.activity,
                        config?.thirdPartyList
                    )
                }
            })
    }

    /**
     * Shortcut that uses the current activity and a translucent page.
     */
    private fun showProtocolToType(docType: String) {
        showProtocolToType(docType, WeakReference(mAndroidService.activity), true)
    }

    private fun showProtocolToType(
        docType: String,
        activityWrf: WeakReference<Activity?>,
        isTranslucent: Boolean
    ) {
        // Fetches the document and then reads it back from the database on the main thread, using
        // the key language plus docType; for example "en-US" and "privacy_policy" give
        // "en-USprivacy_policy". A 207 reply writes nothing, so the earlier cached row is shown.
        // If there is no row at all, for example on a first fetch that failed, the bean's
        // errorInfo is shown as a toast.
        AgreementSdk.getInstance().setLanguage(mPackageInnerService.engineLanguage)
        requestProtocol(docType).runOnMainThread(UIHandler.main()).taskMap { protocolBean ->
            val agreementData = AppDatabase.getInstance().agreementDao
                .getAgreementByLanguage(protocolBean.language + docType)
            if (agreementData != null) {
                when (docType) {
                    PRIVACY_POLICY -> {
                        privacyPolicyContent = agreementData.content
                        if (isTranslucent) {
                            AgreementSdk.getInstance()
                                .showPrivacyPolicy(activityWrf, agreementData.content)
                        } else {
                            AgreementSdk.getInstance()
                                .showPrivacyPolicyNoTranslucent(activityWrf, agreementData.content)
                        }
                    }
                    USER_AGREEMENT -> {
                        userAgreementContent = agreementData.content
                        if (isTranslucent) {
                            AgreementSdk.getInstance()
                                .showUserAgreement(activityWrf, agreementData.content)
                        } else {
                            AgreementSdk.getInstance()
                                .showUserAgreementNoTranslucent(activityWrf, agreementData.content)
                        }
                    }
                    THIRD_PARTY_LIST -> {
                        config?.setThirdPartyList(agreementData.content)
                        if (isTranslucent) {
                            AgreementSdk.getInstance().showThirdPartyList(
                                activityWrf,
                                THIRD_PARTY_LIST,
                                agreementData.content
                            )
                        } else {
                            AgreementSdk.getInstance().showThirdPartyListNoTranslucent(
                                activityWrf,
                                THIRD_PARTY_LIST,
                                agreementData.content
                            )
                        }
                    }
                    PERSONAL_CHECKLIST -> {
                        config?.setPlayerPartyList(agreementData.content)
                        if (isTranslucent) {
                            AgreementSdk.getInstance().showThirdPartyList(
                                activityWrf,
                                PERSONAL_CHECKLIST,
                                agreementData.content
                            )
                        } else {
                            AgreementSdk.getInstance().showThirdPartyListNoTranslucent(
                                activityWrf,
                                PERSONAL_CHECKLIST,
                                agreementData.content
                            )
                        }
                    }
                }
            } else {
                Toast.makeText(
                    mAndroidService.activity,
                    protocolBean.errorInfo,
                    Toast.LENGTH_SHORT
                ).show()
            }
            Tasker.success(agreementData)
        }.await()
    }

    /**
     * 请求协议内容，若接口返回失败，则读取DB缓存
     */
    private fun requestProtocol(docType: String): Tasker<ProtocolBean> {
        // The language is read on the calling thread, and the database read runs inside the task.
        // The cached version is sent so the server can answer 207 when nothing changed. The first
        // fetch sends an empty version.
        val language = this.language
        return Tasker.empty<Any>().taskMap { _ ->
            val data = AppDatabase.getInstance().agreementDao.getAgreementByLanguage(language + docType)
            return@taskMap if (data == null) {
                queryProtocolFromServer(language, docType, "")
            } else {
                queryProtocolFromServer(language, docType, data.version)
            }
        }
    }

    private fun getProtocolFromServer(language: String, docType: String, version: String): ITask<ProtocolBean> {
        val body = JSONObject()
        body["language_code"] = language
        body["version"] = version
        body["doc_type"] = docType
        body["publisher"] = config?.publisher
        body["game"] = gameId
        val info = IBaseGatewayService.GatewayRequestInfo()
        info.servicePath = GET_AGREEMENT_SERVER
        info.httpPath = GET_AGREEMENT_PATH

        info.setBody(body.toJSONString())

        return Tasker.from(mGatewayService.distribute(info)).taskMap { responseInfo ->
            val jsonObject = JSON.parseObject(responseInfo.body)
            val errorMsg = jsonObject.getString("info")
            val responseCode = jsonObject.getInteger("code")
            if (responseCode != null && responseCode == REQUEST_SUCCESS) {
                val agreementBean = JSON.parseObject(
                    responseInfo.body,
                    UserAgreementBean::class.java
                )
                val protocolBean =
                    addProtocolToDatabase(agreementBean.data, language, docType)
                if (!TextUtils.isEmpty(version) && version != agreementBean.data?.new_version) {
                    //假如语言一直被修改，保存当前的语言，并加以比较
                    val agreedLanguage =
                        PreferManager[AGREE_PROTOCOL_LANGUAGE, mPackageInnerService.engineLanguage]!!
                    if (mPackageInnerService.engineLanguage == agreedLanguage) {
                        //随机该语言下有更新
                        protocolBean.isUpdateFlag = true
                    } else {
                        PreferManager[AGREE_PROTOCOL_LANGUAGE] =
                            mPackageInnerService.engineLanguage
                    }
                }
                Tasker.success(protocolBean)
            } else if (responseCode != null && responseCode == PRIVACY_NOT_UPDATE_RESPONSE_CODE) {
                //如果请求接口协议数据 实际没有更新 需要返回咯给上层 此类协议不做更新展示
                val protocolBean = ProtocolBean()
                protocolBean.errorInfo = PROTOCOL_NOT_NEED_UPDATE
                protocolBean.setLanguage(language)
                Tasker.success(protocolBean)
            } else {
                val protocolBean = ProtocolBean()
                protocolBean.errorInfo = errorMsg
                protocolBean.setLanguage(language)
                Tasker.success(protocolBean)
            }
        }.doOnError { throwable: Throwable ->
            val protocolBean = ProtocolBean()
            protocolBean.setLanguage(language)
            var errorMessage =
                mAndroidService.activity.resources.getString(R.string.dc_protocol_third_server_error)
            if (throwable is IBaseGatewayService.GatewayEx) {
                errorMessage += ("(" + throwable.code + "," + throwable.pluginCode + ")")
            }
            protocolBean.errorInfo = errorMessage
            Tasker.success(protocolBean)
        }.toTask()
    }

    /**
     * A code of 0 means success: the document is parsed and stored, and version_number is copied
     * into new_version so the stored row keeps it. The update flag is considered only when a
     * cached version was sent, the server's version is not "0", and the two differ. For example,
     * cached "3" and server "4" give the flag when the engine language equals the stored agreed
     * language; that stored value defaults to the current language when none is saved. After a
     * language change, only the new language is stored and no flag is set.
     */
    private fun queryProtocolFromServer(language: String, docType: String, versionNumber: String): ITask<ProtocolBean> {
        val body = JSONObject()
        body["language_code"] = language
        body["version_number"] = versionNumber
        body["doc_type"] = docType
        body["publisher"] = config?.publisher
        body["game"] = gameId
        val info = IBaseGatewayService.GatewayRequestInfo()
        info.servicePath = GET_AGREEMENT_SERVER
        info.httpPath = QUERY_AGREEMENT_PATH

        info.setBody(body.toJSONString())

        return Tasker.from(mGatewayService.distribute(info)).taskMap { responseInfo ->
            val jsonObject = JSON.parseObject(responseInfo.body)
            val errorMsg = jsonObject.getString("info")
            val responseCode = jsonObject.getInteger("code")
            if (responseCode != null && responseCode == REQUEST_SUCCESS) {
                val agreementBean = JSON.parseObject(
                    responseInfo.body,
                    UserAgreementBean::class.java
                )
                if (agreementBean.data != null) {
                    agreementBean.data.new_version =
                        if (agreementBean.data != null) agreementBean.data.version_number else null
                }
                val protocolBean =
                    addProtocolToDatabase(agreementBean.data, language, docType)
                if (!TextUtils.isEmpty(versionNumber) && "0" != (if (agreementBean.data != null) agreementBean.data.version_number else null) &&
                    versionNumber != if (agreementBean.data != null) agreementBean.data.version_number else null
                ) {
                    //假如语言一直被修改，保存当前的语言，并加以比较
                    val agreedLanguage =
                        PreferManager[AGREE_PROTOCOL_LANGUAGE, mPackageInnerService.engineLanguage]!!
                    if (mPackageInnerService.engineLanguage == agreedLanguage) {
                        //随机该语言下有更新
                        protocolBean.isUpdateFlag = true
                    } else {
                        PreferManager[AGREE_PROTOCOL_LANGUAGE] =
                            mPackageInnerService.engineLanguage
                    }
                }
                Tasker.success(protocolBean)
            } else if (responseCode != null && responseCode == PRIVACY_NOT_UPDATE_RESPONSE_CODE) {
                //如果请求接口协议数据 实际没有更新 需要返回咯给上层 此类协议不做更新展示
                val protocolBean = ProtocolBean()
                protocolBean.errorInfo = PROTOCOL_NOT_NEED_UPDATE
                protocolBean.setLanguage(language)
                Tasker.success(protocolBean)
            } else {
                val protocolBean = ProtocolBean()
                protocolBean.errorInfo = errorMsg
                protocolBean.setLanguage(language)
                Tasker.success(protocolBean)
            }
        }.doOnError { throwable: Throwable ->
            val protocolBean = ProtocolBean()
            protocolBean.setLanguage(language)
            var errorMessage =
                mAndroidService.activity.resources.getString(R.string.dc_protocol_third_server_error)
            if (throwable is IBaseGatewayService.GatewayEx) {
                errorMessage += ("(" + throwable.code + "," + throwable.pluginCode + ")")
            }
            protocolBean.errorInfo = errorMessage
            Tasker.success(protocolBean)
        }.toTask()
    }

    /**
     * A null payload returns an empty bean and stores nothing. Otherwise the row key is language
     * plus docType, and the privacy policy and user agreement also refresh the in-memory content
     * caches.
     */
    private fun addProtocolToDatabase(
        data: UserAgreementBean.DataEntity?,
        language: String,
        docType: String
    ): ProtocolBean {
        val protocolBean = ProtocolBean()
        if (data == null) {
            return protocolBean
        }
        protocolBean.setLanguageAndCode(language + docType)
        protocolBean.setLanguage(language)
        protocolBean.setContent(if (data != null) data.content else null)
        protocolBean.setDocType(docType)
        protocolBean.setVersion(if (data != null) data.new_version else null)
        if (PRIVACY_POLICY == docType) {
            privacyPolicyContent = data.content
        } else if (USER_AGREEMENT == docType) {
            userAgreementContent = data.content
        }
        AppDatabase.getInstance().agreementDao.insert(protocolBean)
        return protocolBean
    }

    /**
     * In mainland China the language is always "zh-cn". Otherwise the engine language is used,
     * falling back to the default locale: "en-US" when the locale has a country, or just "en" when
     * it does not. On API 24 and above the first entry of LocaleList is used.
     */
    private val language: String
        private get() {
            if (mDeviceInnerService.isChineseMainland) {
                return "zh-cn"
            }
            var language: String = mInnerService.engineLanguage
            if (TextUtils.isEmpty(language)) {
                val locale: Locale =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        LocaleList.getDefault()[0]
                    } else {
                        Locale.getDefault()
                    }
                val sb = StringBuilder(locale.language)
                if (!TextUtils.isEmpty(locale.country)) {
                    sb.append("-").append(locale.country)
                }
                language = sb.toString()
            }
            return if (TextUtils.isEmpty(language)) "" else language
        }

    /**
     * Runs two independent background fetches, one for each document, and each one posts its own
     * message. With isUpdate false, a true isUpdateFlag on either document makes
     * ProtocolServiceHandler clear the stored agreement. The fetches also refill the content
     * caches.
     */
    private fun updateAgreementFlag(isUpdate: Boolean = false) {
        UIHandler.runOnSubThread {
            requestProtocol(USER_AGREEMENT)
                .await { protocolBean ->
                    val msg = handler.obtainMessage()
                    if (isUpdate) {
                        msg.obj = false
                    } else {
                        msg.obj = protocolBean.isUpdateFlag
                    }
                    handler.sendMessage(msg)
                }
        }
        UIHandler.runOnSubThread {
            requestProtocol(PRIVACY_POLICY)
                .await { protocolBean ->
                    val msg = handler.obtainMessage()
                    if (isUpdate) {
                        msg.obj = false
                    } else {
                        msg.obj = protocolBean.isUpdateFlag
                    }
                    handler.sendMessage(msg)
                }
        }
    }

    /**
     * The string keys name PreferManager entries or doc_type values; the doc_type values also form
     * the database key suffix. 0 and 207 are the gateway reply codes for success and for an
     * unchanged document.
     */
    companion object {
        const val PROTOCOL_NOT_NEED_UPDATE = "protocol_not_need_update"
        const val GET_AGREEMENT_SERVER = "dc-update"
        const val GET_AGREEMENT_PATH = "sdk/GetDocumentUrl"
        const val QUERY_AGREEMENT_PATH = "sdk/document/query"
        const val IS_AGREE_TO_THE_AGREEMENT = "is_agree_to_the_agreement"
        const val AGREE_PROTOCOL_LANGUAGE = "agree_protocol_language"
        const val IS_FIRST_SHOW_PROTOCOL = "is_first_show_protocol"
        const val AGREE_TO_THE_AGREEMENT_COUNT = "gree_to_the_agreement_count"
        const val PRIVACY_POLICY = "privacy_policy"
        const val USER_AGREEMENT = "user_agreement"
        const val THIRD_PARTY_LIST = "third_party_checklist"
        const val PERSONAL_CHECKLIST = "personal_checklist"
        const val PRIVACY_NOT_UPDATE_RESPONSE_CODE = 207
        const val REQUEST_SUCCESS = 0
    }
}
