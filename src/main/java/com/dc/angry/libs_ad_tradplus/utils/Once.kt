/*
 * Runs the given function on the first invoke only; compare-and-set makes sure concurrent callers
 * cannot both run it.
 */
package com.dc.angry.libs_ad_tradplus.utils

import java.util.concurrent.atomic.AtomicBoolean

/** Executes a function at most once */
class Once {
    private val invoked: AtomicBoolean = AtomicBoolean()

    operator fun invoke(func: () -> Unit) {
        if (invoked.get().not()) {
            if (invoked.compareAndSet(false, true)) {
                func()
            }
        }
    }
}
