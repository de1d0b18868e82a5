package com.dc.angry.plugin_ad

import com.dc.angry.api.service.ServiceFinderProxy
import com.dc.angry.api.service.external.IAdManagerService
import com.dc.angry.api.service.external.IAdService
import com.dc.angry.base.arch.action.Action0
import com.dc.angry.base.arch.action.Action1
import com.dc.angry.base.task.ITask
import com.dc.angry.base.task.Tasker

/**
 * The ads of one placement group. Each element's ads come from the ad manager registered for its
 * platform (the manager's extra); preloading takes the elements in turn. Listeners get the status
 * map: "ready" (ads loaded and not shown), "loading" and "shown". A show cap of 0 or less (the
 * default, until load) means no cap.
 */
internal class GroupAdService(elements: List<IAdService.AdElement>, private val group: String) {

    private class Ad(val element: ResolvedAdElement, val manager: IAdManagerService, val ref: String)

    private val elements = elements.map { ResolvedAdElement(it) }
    private val ready = ArrayList<Ad>()
    private val listeners = ArrayList<Action1<Map<String, Int>>>()
    private var loading = 0
    private var shown = 0
    private var next = 0
    private var maxShowCount = 0
    private var adult = false

    private fun managerOf(element: ResolvedAdElement): IAdManagerService? =
        ServiceFinderProxy.getServiceDispatcher().findService("", IAdManagerService::class.java, element.platform)

    /**
     * COPPA applies to a player not known to be adult, CCPA and GDPR restrict ads that are not
     * personalized.
     */
    private fun applyRegulations(personalized: Boolean) {
        elements.mapNotNull { managerOf(it) }.distinct().forEach {
            it.setRegulationsStatus(!adult, !personalized, !personalized)
        }
    }

    fun load(maxShowCount: Int, adult: Boolean, personalized: Boolean) {
        synchronized(this) {
            this.maxShowCount = maxShowCount
            this.adult = adult
        }
        applyRegulations(personalized)
    }

    /**
     * Loads ads until count of them are ready or loading. An element whose manager is missing or
     * creates no ad (before the protocol is agreed) is passed over; a load that fails is dropped.
     */
    fun startPreload(count: Int, isPersonalized: Boolean) {
        applyRegulations(isPersonalized)
        var misses = 0
        while (misses < elements.size) {
            val element = synchronized(this) {
                if (ready.size + loading >= count) null else elements[next++ % elements.size]
            } ?: break
            val manager = managerOf(element)
            val ref = manager?.createWithType(element.placementId, element.type) ?: ""
            if (manager == null || ref.isEmpty()) {
                misses++
                continue
            }
            misses = 0
            synchronized(this) { loading++ }
            val ad = Ad(element, manager, ref)
            Tasker.from(manager.load(ref, LOAD_TIMEOUT_SECONDS)).await({ loaded(ad, it.success) }, { loaded(ad, false) })
        }
        notifyStatus()
    }

    private fun loaded(ad: Ad, success: Boolean) {
        synchronized(this) {
            loading--
            if (success) ready.add(ad)
        }
        if (!success) ad.manager.destroy(ad.ref)
        notifyStatus()
    }

    /**
     * The listener gets the status now and on every change.
     */
    fun registerStatusListener(listener: Action1<Map<String, Int>>): Action0 {
        synchronized(listeners) { listeners.add(listener) }
        listener.call(status())
        return Action0 { synchronized(listeners) { listeners.remove(listener) } }
    }

    private fun status(): Map<String, Int> = synchronized(this) {
        mapOf("ready" to ready.size, "loading" to loading, "shown" to shown)
    }

    private fun notifyStatus() {
        val status = status()
        synchronized(listeners) { ArrayList(listeners) }.forEach { it.call(status) }
    }

    /**
     * Shows the first ready ad its manager still has ready (others are dropped) and answers with
     * its placement id when it closes; the manager's error otherwise. Past the show cap, or with no
     * ad ready, it fails with AD_NOT_PERMIT_REWARD.
     */
    fun show(): ITask<String> = Tasker.empty<Unit>().hookMap<String> { _, await ->
        val ad = synchronized(this) {
            if (maxShowCount > 0 && shown >= maxShowCount) {
                await.onError(IAdManagerService.AdExFactory.AD_NOT_PERMIT_REWARD.create(null, null, "group $group: shown $shown of $maxShowCount"))
                return@hookMap
            }
            var found: Ad? = null
            while (found == null && ready.isNotEmpty()) {
                val first = ready.removeAt(0)
                if (first.manager.getStatus(first.ref)) found = first else first.manager.destroy(first.ref)
            }
            found
        }
        notifyStatus()
        if (ad == null) {
            await.onError(IAdManagerService.AdExFactory.AD_NOT_PERMIT_REWARD.create(null, null, "group $group: no ad ready"))
            return@hookMap
        }
        Tasker.from(ad.manager.show(ad.ref)).await({
            synchronized(this) { shown++ }
            notifyStatus()
            await.onSuccess(ad.element.placementId)
        }, { await.onError(it) })
    }.toTask()

    /**
     * Hands the event on to the manager of each platform of the group.
     */
    fun setEvent(name: String, data: Map<String, Any>) {
        elements.mapNotNull { managerOf(it) }.distinct().forEach { it.setEvent(name, data) }
    }

    private companion object {
        const val LOAD_TIMEOUT_SECONDS = 30
    }
}
