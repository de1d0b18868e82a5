/*
 * Keeps the configured ad placements, sorts them into one element list per ad group when the
 * service starts, and hands all loading, preloading, showing and status listening to a
 * GroupAdService per list. onServiceLoad must run before onServiceStart, because config is
 * lateinit. Until onServiceStart has filled groupMap, every group resolves to an empty element
 * list. GroupAdService instances are created lazily by getInstance and cached in serviceMap, which
 * setEvent also walks to broadcast events.
 */
package com.dc.angry.plugin_ad

import com.alibaba.fastjson.annotation.JSONCreator
import com.alibaba.fastjson.annotation.JSONField
import com.dc.angry.api.service.IServiceLifecycle
import com.dc.angry.api.service.external.IAdManagerService
import com.dc.angry.api.service.external.IAdService
import com.dc.angry.base.apt.ano.ServiceProvider
import com.dc.angry.base.arch.action.Action0
import com.dc.angry.base.arch.action.Action1
import com.dc.angry.base.arch.action.Action2
import com.dc.angry.base.task.ITask
import com.dc.angry.base.task.Tasker

/**Advertising service
 */
@ServiceProvider(IAdService::class)
class AdService : IServiceLifecycle<AdService.Config>, IAdService {
    /**Configuration
     */
    class Config @JSONCreator constructor(@JSONField(name = "placement") val elements: List<AdData>)

    /**Single advertisement placement position
     */
    class AdData @JSONCreator constructor(
        @JSONField(name = "group") group: String?,
        @JSONField(name = "platform") platform: String,
        @JSONField(name = "type") type: String?,
        @JSONField(name = "placement") placementId: String,
        @JSONField(name = "jump_url") jump_url: String?
    ) : IAdService.AdElement(
        group ?: IAdService.AdGroup.NoGroup.name, platform, type
            ?: IAdManagerService.AdType.REWARD.name, placementId, jump_url ?: ""
    )

    private lateinit var config: Config
    private val groupMap: MutableMap<String, List<IAdService.AdElement>> = mutableMapOf()
    /**
     * Keyed by the element list itself, so lists compare by content: two groups whose filtered
     * lists hold the same elements in the same order share one GroupAdService, which keeps the
     * group name it was first created with.
     */
    private val serviceMap: MutableMap<List<IAdService.AdElement>, GroupAdService> = mutableMapOf()

    override fun onServiceLoad(config: Config) {
        this.config = config
    }

    override fun onServiceStart() {
        IAdService.AdGroup.values().forEach {
            // A group gets every element whose group matches its name or SharedGroup, ignoring
            // case, so shared elements appear in every group's list. Keys are uppercased to match
            // the lookup in getInstance.
            groupMap[it.name.uppercase()] = config.elements.filter { data ->
                data.group.equals(it.name, true) || data.group
                    .equals(IAdService.AdGroup.SharedGroup.name, true)
            }
        }
    }

    override fun onServiceUnload() {}

    override fun initialize() {}


    override fun load(config: IAdService.AdConfig) {
        Tasker.empty<Unit>().taskMap {
            // Gives true for "Adult", false for "Minor" and null for any other text; for example,
            // "minor" fails the first equals but passes takeIf, giving false. The consent value is
            // mapped the same way.
            val adult = config.age.equals(IAdService.AdAge.Adult.name, true)
                .takeIf { config.age.equals(IAdService.AdAge.Adult.name, true) || config.age.equals(IAdService.AdAge.Minor.name, true) }
            val personalized = config.consent.equals(IAdService.AdConsent.Personalized.name, true)
                .takeIf { config.consent.equals(IAdService.AdConsent.Personalized.name, true) || config.consent.equals(IAdService.AdConsent.NonPersonalized.name, true) }
            AdPrivacyManager.ConsentFactory.resolveConsent(adult, personalized)
        }.map {
            // A null age or consent answer from the resolved consent counts as false, because of
            // the == true checks.
            this.getInstance(
                config.group ?: IAdService.AdGroup.NoGroup.name
            ).load(config.maxShowCount, it.isAdult() == true, it.isPersonalized() == true)
        }.await({}, Throwable::printStackTrace)
    }

   /**
    * Adapts the caller's Action2 listener to the Kotlin function type that ConsentFactory accepts,
    * wrapping the reselect lambda in an Action0.
    */
   private class ConsentCallback(private val listener: Action2<Action0, Boolean>) :
        ((() -> Unit), Boolean) -> Unit {
        private fun invokeReselect(reselect: () -> Unit) {
            reselect.invoke()
        }

        private fun notifyConsent(reselectConsent: () -> Unit, isPersonalized: Boolean) {
            listener.call(Action0 {
                invokeReselect(reselectConsent)
            }, isPersonalized)
        }

        override fun invoke(reselectConsent: () -> Unit, isPersonalized: Boolean) {
            notifyConsent(reselectConsent, isPersonalized)
        }
    }

    override fun registerConsentListener(listener: Action2<Action0, Boolean>): Action0 {
        // Returns the Action0 that ConsentFactory gives back for this registration.
        return AdPrivacyManager.ConsentFactory.registerConsentListener(ConsentCallback(listener))
    }

    override fun setEvent(name: String, data: Map<String, Any>) {
        // Only GroupAdService instances already created by getInstance receive the event; groups
        // never requested do not.
        serviceMap.forEach {
            it.value.setEvent(name, data)
        }
    }

    /**
     * The group-less methods all target NoGroup.
     */
    override fun startPreload(count: Int, isPersonalized: Boolean) {
        preloadGroup(count, isPersonalized, IAdService.AdGroup.NoGroup.name)
    }

    override fun registerStatusListener(listener: Action1<Map<String, Int>>): Action0 {
       return registerListenerGroup(listener, IAdService.AdGroup.NoGroup.name)
    }

    override fun show(): ITask<String> {
        return showGroup(IAdService.AdGroup.NoGroup.name)
    }

    override fun registerListenerGroup(listener: Action1<Map<String, Int>>, group: String): Action0 {
       return getInstance(group).registerStatusListener(listener)
    }

    override fun preloadGroup(count: Int, isPersonalized: Boolean, group: String) {
        getInstance(group).startPreload(count, isPersonalized)
    }

    override fun showGroup(group: String): ITask<String> {
        return getInstance(group).show()
    }


    /**
     * Group names are matched ignoring case; an unknown group resolves to an empty element list
     * and still gets a cached GroupAdService.
     */
    private fun getInstance(group: String): GroupAdService {
        val elements = groupMap[group.uppercase()] ?: listOf()
        if (serviceMap.containsKey(elements)) {
            return serviceMap[elements]!!
        }
        val service = GroupAdService(elements, group)
        serviceMap[elements] = service
        return service
    }

}
