/*
 * Copies an AdElement's fields. For the REWARD_FIREBASE type, matched ignoring case, it turns the
 * type into REWARD and takes the placement id from the remote config key when that value is
 * present and not blank.
 */
package com.dc.angry.plugin_ad

import com.dc.angry.api.service.external.IAdManagerService
import com.dc.angry.api.service.external.IAdService

/** resolved ad element */
class ResolvedAdElement(adElement: IAdService.AdElement) {
    @JvmField
    val group: String
    @JvmField
    val platform: String
    @JvmField
    val jump_url: String
    @JvmField
    val type: String
    @JvmField
    val placementId: String

    init {
        group = adElement.group
        platform = adElement.platform
        jump_url = adElement.jump_url
        type = if (RewardSource.REWARD_FIREBASE.name.equals(adElement.type, true)) IAdManagerService.AdType.REWARD.name else adElement.type

        // remote config 优先级最高
        placementId = if (RewardSource.REWARD_FIREBASE.name.equals(adElement.type, true)) {
            // Any exception, a missing remote config service or a blank value falls back to the
            // configured id. For example, a blank remote value keeps adElement.placementId.
            runCatching {
                RemoteConfigHolder.getInnerService()?.getString("personalized_adunit_reward")?.takeIf { it.isNotBlank() } ?: adElement.placementId
            }.getOrDefault(adElement.placementId)
        } else {
            adElement.placementId
        }
    }
}
