/*
 * Runs delayed work on one shared background thread. Scheduled blocks therefore never overlap, and
 * each runs in order of its due time.
 */
package com.zm.common.utils

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

object ZMThreadUtils {
    private val executor = Executors.newSingleThreadScheduledExecutor()

    /** Runs [block] on a background thread after [delay] ms. */
    fun runDelayInSubThread(delay: Long, block: () -> Unit) {
        executor.schedule(block, delay, TimeUnit.MILLISECONDS)
    }
}
