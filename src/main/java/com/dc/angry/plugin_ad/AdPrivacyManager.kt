/*
 * Works out, once per process, whether ads may be personalized and whether the player counts as
 * adult, and hands that status to init callers and to registered listeners. The first init call
 * stores the caller's flags, then either returns a default status on the Chinese mainland or runs
 * a chain. The chain looks up the IP region through the gateway, lays stored override flags over
 * it, gathers UMP consent in countries marked adult, and settles the personalized flag from a
 * stored choice, region tables or a consent dialog. The result is cached in cachedStatus: init
 * calls made while the query runs wait in initWaiters, and later calls read the cache. Whenever a
 * status carrying a consent form is delivered or changed, notifyListeners passes that form and the
 * personalized flag to every listener, so the player can reopen the choice.
 */
package com.dc.angry.plugin_ad

import android.util.Log
import com.alibaba.fastjson.JSON
import com.dc.angry.abstraction.InjectSer
import com.dc.angry.abstraction.InjectUtil
import com.dc.angry.abstraction.impl.log.operator.AdEventDelegate
import com.dc.angry.api.gateway.IBaseGatewayService
import com.dc.angry.api.service.external.IDeviceService
import com.dc.angry.api.service.external.IGatewayService
import com.dc.angry.api.service.internal.IAndroidService
import com.dc.angry.api.service.internal.IGatewayInnerService
import com.dc.angry.base.arch.action.Action0
import com.dc.angry.base.arch.tuple.Tuple2
import com.dc.angry.base.task.IAwait
import com.dc.angry.base.task.ITask
import com.dc.angry.base.task.Tasker
import com.dc.angry.utils.common.DateUtil
import com.dc.angry.utils.common.SPUtils
import com.dc.angry.utils.log.Agl
import com.google.android.ump.FormError
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean

object AdPrivacyManager {

    /**
     * Set when the first query succeeds or fails, and updated from UI-thread consent callbacks. It
     * is read without a lock in init and addListener. Null means no result yet.
     */
    @Volatile
    private var cachedStatus: AdPrivacyStatus? = null

    /**
     * SPUtils keys for the last successfully parsed IP region; recoverIpRegion reads them back
     * when the lookup fails.
     */
    private const val adIpKey = "KEY_AD_IP"
    private const val adIpCountryCodeKey = "KEY_AD_IP_COUNTRY_CODE"
    private const val adIpProvinceCodeKey = "KEY_AD_IP_PROVINCE_CODE"
    /**
     * Flags passed to init are stored under the two override keys. Whether a key is present, not
     * its value, decides whether it replaces the queried flag.
     */
    private const val adAdultOverrideKey = "KEY_AD_ADULT_OVERRIDE"
    /**
     * The player's answer from the consent dialog, written together with its time in milliseconds.
     * Once present, it is reused instead of asking again.
     */
    private const val adPersonalizedKey = "KEY_AD_PERSONALIZED"
    private const val adPersonalizedTimeKey = "KEY_AD_PERSONALIZED_TIME_MS"
    private const val adPersonalizedOverrideKey = "KEY_AD_PERSONALIZED_OVERRIDE"

    init { InjectUtil.inject(this) }

    @InjectSer(clazz = IAndroidService::class)
    lateinit var androidService: IAndroidService

    @InjectSer(clazz = IDeviceService::class)
    lateinit var deviceService: IDeviceService

    @InjectSer(clazz = IGatewayService::class)
    lateinit var gatewayService: IGatewayService

    @InjectSer(clazz = IGatewayInnerService::class)
    lateinit var gatewayInnerService: IGatewayInnerService

    /**
     * Created on first access with whichever activity androidService holds at that moment, and
     * then kept.
     */
    private val managerLazy = lazy { ConsentManager.factory.create(androidService.activity) }
    private val manager: ConsentManager get() = managerLazy.value

    /**
     * Flips to true on the first init call and is never reset, so the region query starts at most
     * once.
     */
    private val initStarted = AtomicBoolean(false)

    /**
     * Awaits of init calls made before a result exists. They are drained and cleared under this
     * list's own lock when the query succeeds or fails.
     */
    private val initWaiters = ArrayList<IAwait<AdPrivacyStatus>>()

    /**
     * Running error counts per step. Each new count goes to shouldLogError, which decides whether
     * that failure is reported as an event.
     */
    private val counters = ErrorCounters()

    /**
     * One gateway request is parsed into a status and retried as retryIpQuery decides. If it still
     * fails, doOnError turns it into a success carrying the last stored region.
     */
    private fun queryIpRegionTask(): ITask<AdPrivacyStatus> {
        return Tasker.empty<Unit>()
            .taskMap { buildIpSearchRequest() }
            .map { parseIpRegion(it) }
            .retryWhen { e, count -> retryIpQuery(e, count) }
            .doOnError { recoverIpRegion(it) }
            .toTask()
    }

    /**
     * The service path depends only on the authorization token: a blank token selects one name,
     * any other token selects the other.
     */
    private fun buildIpSearchRequest(): ITask<IBaseGatewayService.GatewayRespondInfo> =
        gatewayService.distribute(
            IBaseGatewayService.GatewayRequestInfo().also { info ->
                info.servicePath = if (gatewayInnerService.authorizationToken.isBlank()) "ip-search" else "ip_search"
                info.httpPath = "ipSearch/FindProvince"
            }
        )

    private fun parseIpRegion(respond: IBaseGatewayService.GatewayRespondInfo): AdPrivacyStatus {
        // fastjson returns null for an absent object, so a missing data or ip_info ends in an
        // exception here, which sends the task into retry and recovery.
        val ipInfo = JSON.parseObject(respond.body)
            .getJSONObject("data")
            .getJSONObject("ip_info")

        val ip = ipInfo.getString("ip")
        // Each field is stored as soon as it is read, so a later failed lookup can fall back to
        // it.
        SPUtils.getInstance().put(adIpKey, ip)

        val countryCode = ipInfo.getString("country_code")
        SPUtils.getInstance().put(adIpCountryCodeKey, countryCode)

        val provinceCode = ipInfo.getString("province_code")
        SPUtils.getInstance().put(adIpProvinceCodeKey, provinceCode)

        // Only the region fields are filled here; adult, personalized and consentForm keep their
        // AdPrivacyStatus defaults.
        return AdPrivacyStatus(
            ip = ip,
            countryCode = countryCode,
            provinceCode = provinceCode,
        ).also { status ->
            Agl.d("AdPrivacy.queryIpRegion: onSuccess, status = $status")
        }
    }

    private fun retryIpQuery(
        e: Throwable,
        count: Int,
    ): ITask<Unit> {
        Agl.e("AdPrivacy.queryIpRegion: retryWhen, e = ${e.message}, count = $count")
        // The decision rests on count alone: a count of 0 gives a success task, and any positive
        // count hands back the original error.
        return if (count > 0) Tasker.error<Unit>(e) else Tasker.success(Unit)
    }

    private fun recoverIpRegion(e: Throwable): ITask<AdPrivacyStatus> {
        // The count grows across calls and is never reset; shouldLogError on it decides whether
        // this failure is reported.
        val count = counters.ipErrors.incrementAndGet()
        if (count.shouldLogError()) {
            AdEventDelegate.logAdConsentSelectError("queryIpRegion", count, null, null, e)
        }
        // Falls back to the region stored by the last successful parse. On a first run with
        // nothing stored, all three fields are null, which later steps treat as an unknown region.
        return AdPrivacyStatus(
            ip = SPUtils.getInstance().getString(adIpKey, null),
            countryCode = SPUtils.getInstance().getString(adIpCountryCodeKey, null),
            provinceCode = SPUtils.getInstance().getString(adIpProvinceCodeKey, null),
        ).also { status -> Agl.e("AdPrivacy.queryIpRegion: doOnError, status = $status") }.let { Tasker.success(it) }
    }

    /**
     * Used on the Chinese mainland: no network query and no stored overrides, just a status with
     * every field at its default.
     */
    private fun defaultStatusTask(): ITask<AdPrivacyStatus> = Tasker.just(AdPrivacyStatus()).toTask()

    /**
     * Three steps run in order on the region status: stored overrides, UMP consent for adult
     * countries, then the final choice of the personalized flag. Each branch completes its await,
     * either directly or later from a UI-thread callback.
     */
    private fun queryPrivacyStatusTask(): ITask<AdPrivacyStatus> = Tasker.from(queryIpRegionTask())
        .hookMap { it, await ->
            val hasAdult = SPUtils.getInstance().contains(adAdultOverrideKey)
            // contains separates an unset override from a stored false. With only
            // KEY_AD_ADULT_OVERRIDE = true stored, adult becomes true and personalized keeps the
            // queried value.
            val hasPersonalized = SPUtils.getInstance().contains(adPersonalizedOverrideKey)
            val adultOverride = SPUtils.getInstance().getBoolean(adAdultOverrideKey, false)
            val personalizedOverride = SPUtils.getInstance().getBoolean(adPersonalizedOverrideKey, false)
            await.onSuccess(
                it.copy(
                    adult = if (hasAdult) adultOverride else it.adult,
                    personalized = if (hasPersonalized) personalizedOverride else it.personalized,
                )
            )
        }
        .hookMap { status, await -> run {
            // Consent is gathered only when personalized is still unknown and the country maps to
            // true in adultCountries. A known flag, a missing country code or any other country
            // passes the status through unchanged.
            if (status.personalized != null) {
                await.onSuccess(status)
            } else if (status.countryCode == null) {
                await.onSuccess(status)
            } else if (AdPrivacyUtils.adultCountries()[status.countryCode] == true) {
                /**
                 * show privacy options form on demand.
                 */
                val showPrivacyOptionsForm: () -> Unit = {
                    this@AdPrivacyManager.androidService.activity.runOnUiThread {
                        // Not run here: it becomes the status's consentForm and runs when a
                        // listener invokes it. Its result updates cachedStatus only if one exists,
                        // then notifies listeners again.
                        this@AdPrivacyManager.manager.showPrivacyOptionsForm(this@AdPrivacyManager.androidService.activity) { formError: FormError? ->
                            formError?.also { error ->
                                Agl.e("AdPrivacy.showPrivacyOptionsForm error = ${error.errorCode} (${error.message})")
                                // A form error is counted and perhaps reported, but the callback
                                // still goes on to reread TcfConsent and notify.
                                val count = counters.consentErrors.incrementAndGet()
                                if (count.shouldLogError()) {
                                    AdEventDelegate.logAdConsentSelectError("showPrivacyOptionsForm", count, error.errorCode, error.message, null)
                                }
                            }
                            // personalized is reread from TcfConsent after the options form
                            // closes, so it reflects what the player chose there.
                            cachedStatus = cachedStatus?.copy(
                                personalized = TcfConsent.hasRequiredConsents(this@AdPrivacyManager.androidService.activity)
                            )
                            notifyListeners(cachedStatus)

                            AdEventDelegate.logAdPrivacyStatus(
                                DateUtil.getISO8601Timestamp(Date()),
                                status.ip,
                                status.countryCode,
                                status.provinceCode,
                                null,
                                null,
                                null,
                                null,
                                null,
                                TcfConsent.getTcString(this@AdPrivacyManager.androidService.activity),
                            )
                        }
                    }
                }

                /**
                 * gather consent, then deliver the status.
                 */
                this@AdPrivacyManager.androidService.activity.runOnUiThread {
                    // gatherConsent is started on the UI thread, and this step's await completes
                    // only when its callback fires.
                    this@AdPrivacyManager.manager.gatherConsent(this@AdPrivacyManager.androidService.activity) { formError: FormError? ->
                        formError?.also { error ->
                            Agl.e("AdPrivacy.gatherConsent error = ${error.errorCode} (${error.message})")
                            val count = counters.consentErrors.incrementAndGet()
                            if (count.shouldLogError()) {
                                AdEventDelegate.logAdConsentSelectError("gatherConsent", count, error.errorCode, error.message, null)
                            }
                        }
                        // Whether or not the form reported an error, personalized comes from
                        // TcfConsent. When that gives a value, the next step's first branch
                        // returns the status unchanged.
                        val personalized = TcfConsent.hasRequiredConsents(this@AdPrivacyManager.androidService.activity)
                        await.onSuccess(
                            status.copy(
                                personalized = personalized,
                                consentForm = if (this@AdPrivacyManager.manager.isConsentRequired.not()) {
                                    // The options form is attached only when the manager reports
                                    // consent as required; otherwise any form already in the
                                    // status is kept.
                                    status.consentForm
                                } else {
                                    showPrivacyOptionsForm
                                },
                            )
                        )

                        AdEventDelegate.logAdPrivacyStatus(
                            DateUtil.getISO8601Timestamp(Date()),
                            status.ip,
                            status.countryCode,
                            status.provinceCode,
                            null,
                            null,
                            null,
                            null,
                            TcfConsent.getTcString(this@AdPrivacyManager.androidService.activity),
                        )
                    }
                }
            } else {
                await.onSuccess(status)
            }
        } }
        .hookMap { status, await -> run {
            /**
             * 重新选择个性化广告授权（已有授权表单时使用该表单）。
             */
            val reselectConsent: () -> Unit = status.consentForm ?: {
                // Used when no consent form exists. It runs only when a listener invokes it, after
                // this step's await has already completed, so the answer goes to the stored
                // choice, the cache and the listeners instead.
                this@AdPrivacyManager.androidService.activity.runOnUiThread {
                    ProtocolDialog.requestConsentDialog(this@AdPrivacyManager.androidService.activity)
                        .await(object : Tasker.StubAwait<Boolean>() {
                            override fun onSuccess(payload: Boolean) {
                                SPUtils.getInstance().put(adPersonalizedKey, payload)
                                SPUtils.getInstance().put(adPersonalizedTimeKey, System.currentTimeMillis())
                                // The cache changes only if a status already exists; with a null
                                // cache, notifyListeners does nothing.
                                cachedStatus = cachedStatus?.copy(personalized = payload)
                                notifyListeners(cachedStatus)

                                AdEventDelegate.logAdPrivacyStatus(
                                    DateUtil.getISO8601Timestamp(Date()),
                                    status.ip,
                                    status.countryCode,
                                    status.provinceCode,
                                    null,
                                    payload,
                                )
                            }

                            // A dialog failure here is only printed; the stored choice, the cache
                            // and the listeners stay as they were.
                            override fun onError(e: Throwable) {
                                e.printStackTrace()
                            }
                        })
                }
            }
            /**
             * 弹个性化广告授权界面，并返回结果。
             */
            val reselectPersonalization = {
                this@AdPrivacyManager.androidService.activity.runOnUiThread {
                    // Asks the player during the chain. Unlike reselectConsent, the answer
                    // completes this step's await, with reselectConsent attached as the form so
                    // the choice can be reopened.
                    ProtocolDialog.requestConsentDialog(this@AdPrivacyManager.androidService.activity)
                        .await(object : Tasker.StubAwait<Boolean>() {
                            override fun onSuccess(payload: Boolean) {
                                SPUtils.getInstance().put(adPersonalizedKey, payload)
                                SPUtils.getInstance().put(adPersonalizedTimeKey, System.currentTimeMillis())
                                await.onSuccess(status.copy(personalized = payload, consentForm = reselectConsent))

                                AdEventDelegate.logAdPrivacyStatus(
                                    DateUtil.getISO8601Timestamp(Date()),
                                    status.ip,
                                    status.countryCode,
                                    status.provinceCode,
                                    payload,
                                )
                            }

                            override fun onError(e: Throwable) {
                                // The dialog failure fails the chain and reaches the error
                                // handling in init.
                                await.onError(e)
                            }
                        })
                }
            }

            /**
             * 逻辑：
             * 1. 如果！！拥有个性化广告结果，则直接返回个性化广告结果；
             * 2. 不成年是不会弹表单的，直接返回非个性化结果即可；
             * 3. 如果！！拥有个性化广告缓存，则返回个性化广告缓存；
             * 4. 如果拥有IP结果，则可以判断是否需要在相关国家或地区需要弹个性化广告授权界面；
             *    a. 如果不需要（非需要弹个性化广告授权界面），则直接返回个性化广告结果（true）；
             *    b. 如果需要（需要弹个性化广告授权界面），则弹【介绍重授权】的提示框。
             */
            when {
                /// 个性化广告结果
                status.personalized != null -> {
                    await.onSuccess(status)
                }

                /// 不成年
                status.adult != true -> {
                    // adult != true also catches null, so an unknown age gives a non-personalized
                    // status: adult = null and personalized = null yield personalized = false.
                    await.onSuccess(status.copy(personalized = false))
                }

                /// 个性化广告缓存
                SPUtils.getInstance().contains(adPersonalizedKey) -> {
                    // A stored dialog answer is reused, with reselectConsent attached so listeners
                    // can let the player change it.
                    val personalized = SPUtils.getInstance().getBoolean(adPersonalizedKey, false)
                    await.onSuccess(status.copy(personalized = personalized, consentForm = reselectConsent))
                }

                /// 没有IP及区域结果
                status.countryCode == null
                        && status.provinceCode == null -> {
                    // Both region codes unknown: personalized stays null and no form is attached.
                    // With only one code known, the next branch still checks that code against its
                    // table.
                    await.onSuccess(status)
                }

                /// IP或区域不需要弹表单
                AdPrivacyUtils.consentCountries()[status.countryCode] != true
                        && AdPrivacyUtils.consentRegions()[status.provinceCode] != true -> {
                    // Outside the consent tables, personalized is granted without asking. For
                    // example, an adult player whose country and province both map to anything but
                    // true gets personalized = true.
                    await.onSuccess(status.copy(personalized = true))
                }

                /// 弹个性化广告授权界面
                else -> {
                    // Reached only for an adult player with no stored answer whose country or
                    // province maps to true in a consent table.
                    reselectPersonalization()
                }
            }
        } }
        .toTask()

    /**
     * Each listener takes the consent form to open and the current personalized flag. The list is
     * guarded by its own monitor.
     */
    private val listeners = ArrayList<(() -> Unit, Boolean) -> Unit>()

    /**
     * Does nothing when the status is null or has no form; a null personalized flag is passed as
     * false. Listeners are called while the lock is held.
     */
    private fun notifyListeners(privacyStatus: AdPrivacyStatus?) {
        privacyStatus?.also { status ->
            status.consentForm?.also { form ->
                synchronized(listeners) {
                    listeners.forEach { listener ->
                        listener(form, status.personalized ?: false)
                    }
                }
            }
        }
    }

    /**
     * 注意：要保证线程安全
     */
    fun addListener(listener: (() -> Unit, Boolean) -> Unit): Action0 {
        // The new listener is handed the cached form and flag at once, inside the lock, so a
        // listener added after a status exists still receives it.
        synchronized(listeners) {
            listeners.add(listener)
            cachedStatus?.consentForm?.also {
                listener(it, cachedStatus?.personalized ?: false)
            }
        }

        // The returned action removes this exact lambda instance; ArrayList.remove drops one
        // occurrence at a time.
        return Action0 { removeListener(listener) }
    }

    /**
     * 注意：要保证线程安全
     */
    private fun removeListener(listener: (() -> Unit, Boolean) -> Unit) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }

    /**
     * flow: 检测广告成人开关、个性化广告开关、地址信息；根据上述信息，覆写成人开关、个性化广告开关、授权表单。
     */
    fun init(
        adult: Boolean?,
        personalized: Boolean?,
    ): ITask<AdPrivacyStatus> = Tasker.empty<Unit>()
        .hookMap { _, await -> run {
            // The stored overrides are read before the new ones are written, so the event fires
            // only when a non-null argument differs from what is stored. For example, adult = true
            // fires after a stored false or after no stored value.
            val hasAdult = SPUtils.getInstance().contains(adAdultOverrideKey)
            val hasPersonalized = SPUtils.getInstance().contains(adPersonalizedOverrideKey)
            val adultOverride = if (hasAdult) SPUtils.getInstance().getBoolean(adAdultOverrideKey, false) else null
            val personalizedOverride = if (hasPersonalized) SPUtils.getInstance().getBoolean(adPersonalizedOverrideKey, false) else null

            if (adult != null && adult != adultOverride
                || personalized != null && personalized != personalizedOverride
            ) {
                AdEventDelegate.logAdPrivacyStatus(
                    DateUtil.getISO8601Timestamp(Date()),
                    null,
                    null,
                    null,
                    null,
                    null,
                    personalized,
                    adult,
                )
            }

            // Null arguments leave the stored overrides untouched, so a flag once given stays in
            // effect until it is replaced.
            adult?.also { SPUtils.getInstance().put(adAdultOverrideKey, it) }
            personalized?.also { SPUtils.getInstance().put(adPersonalizedOverrideKey, it) }
            // Wraps this call's await so that every successful delivery, whether from the first
            // query, the waiter drain or the cache, also notifies listeners.
            val callerAwait = object : Tasker.StubAwait<AdPrivacyStatus>() {

                override fun onSuccess(status: AdPrivacyStatus) {
                    await.onSuccess(status)
                    notifyListeners(status)
                }

                override fun onError(e: Throwable) {
                    await.onError(e)
                }

            }
            // getAndSet lets only the first caller start the query. Later callers get the cached
            // status with their own non-null arguments laid over it, or wait if the query is still
            // running. The cache is read under the waiters' lock, so a caller that finds no status
            // is added before the drain that follows the status being set.
            if (initStarted.getAndSet(true)) {
                synchronized(initWaiters) {
                    cachedStatus ?: run {
                        initWaiters.add(callerAwait)
                        null
                    }
                }?.also {
                    // A cached status gets this caller's non-null flags laid over it, and the
                    // cache itself is left unchanged. A cached adult = false with adult = true
                    // here yields adult = true.
                    callerAwait.onSuccess(it.copy(adult = adult ?: it.adult, personalized = personalized ?: it.personalized))
                }
            } else {
                // The first caller queues its own await before starting the query, so the drain
                // below reaches it just like callers that arrive while the query runs.
                synchronized(initWaiters) {
                    initWaiters.add(callerAwait)
                }
                (if (deviceService.isChineseMainland()) defaultStatusTask() else queryPrivacyStatusTask())
                    .await(object : Tasker.StubAwait<AdPrivacyStatus>() {

                        // The first caller's arguments reach this status only through the override
                        // keys that queryPrivacyStatusTask reads; the mainland default does not
                        // read them.
                        override fun onSuccess(privacyStatus: AdPrivacyStatus) {
                            Agl.d("AdPrivacy.init: onSuccess, privacyStatus = $privacyStatus")

                            // Set before the drain, so no caller can queue after the waiters have
                            // been emptied.
                            cachedStatus = privacyStatus

                            AdEventDelegate.logAdConsentSelectResult(
                                privacyStatus.ip,
                                privacyStatus.countryCode,
                                privacyStatus.provinceCode,
                                privacyStatus.adult,
                                privacyStatus.personalized,
                            )

                            synchronized(initWaiters) {
                                initWaiters.forEach {
                                    it.onSuccess(privacyStatus)
                                }
                                initWaiters.clear()
                            }
                        }

                        override fun onError(e: Throwable) {
                            Agl.e { Tuple2("AdPrivacy.init: onError, e = ${Log.getStackTraceString(e)}", arrayOf<Any>()) }
                            // After a failure, later init calls find this cache and get these
                            // flags with their own laid over them; initStarted stays true, so the
                            // region query is not tried again.
                            cachedStatus = AdPrivacyStatus(adult = adult, personalized = personalized)
                            synchronized(initWaiters) {
                                initWaiters.forEach {
                                    // Each waiter's failure reaches its own init chain, where
                                    // doOnError turns it into a success.
                                    it.onError(e)
                                }
                                initWaiters.clear()
                            }
                        }
                    })
            }
        } }
        .doOnError {
            // Every init ends in success: the cached status if there is one, otherwise this call's
            // flags over a default status. Each such fallback is counted and perhaps reported.
            val defaultStatus = AdPrivacyStatus()
            val status = cachedStatus
                ?: AdPrivacyStatus(adult = adult ?: defaultStatus.adult, personalized = personalized ?: defaultStatus.personalized)
            Agl.e("AdPrivacy.init: doOnError, status = $status")
            val count = counters.initErrors.incrementAndGet()
            if (count.shouldLogError()) {
                AdEventDelegate.logAdConsentSelectError("init", count, null, null, it)
            }
            Tasker.success(status)
        }
        .toTask()

    /**
     * What the ad service uses: the privacy status for the game's age and consent, and the
     * listener of the player's choice.
     */
    object ConsentFactory {
        // Gives the same result as init, including the one-time query and the shared cache.
        fun resolveConsent(adult: Boolean?, personalized: Boolean?): ITask<AdPrivacyStatus> = init(adult, personalized)

        fun registerConsentListener(listener: (() -> Unit, Boolean) -> Unit): Action0 = addListener(listener)
    }
}
