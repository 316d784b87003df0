/*
 * Watches a lifecycle's start and stop events and reports each switch between foreground and
 * background exactly once. The latest state is kept in a shared nullable flag.
 */
package com.star.sdk.platform.keepalive.ls

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import sdk.core.impl.module.stats.event.AppStateReporter

class ForegroundChecker : LifecycleObserver {
    companion object {
        /**
         * Null until the first start or stop event; only this class can write it.
         */
        var foreground : Boolean ? = null
        private set
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onAppBackground() {
        // Null also counts as a change, so the very first stop is reported.
        if (foreground != false) {
            AppStateReporter.report(-1, false, -1)
            foreground = false
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onAppForeground() {
        if (foreground  == true) return
        AppStateReporter.report(-1, true, -1)
        foreground = true
    }
}
