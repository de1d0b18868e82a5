package com.dc.angry.plugin_ad

/** source of the reward placement id */
enum class RewardSource {
    /** firebase remote configuration */
    REWARD_FIREBASE
}
