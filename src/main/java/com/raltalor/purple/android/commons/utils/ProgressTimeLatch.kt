/*
 * Delays showing a busy indicator and, once it is shown, keeps it up for a minimum time, so short
 * operations never flash it. setRefreshing records the wanted state and schedules one of two
 * runnables on a main-looper handler. The runnables call the toggle and stamp or clear shownAt.
 * Each change of state first cancels both pending runnables.
 */
package com.raltalor.purple.android.commons.utils

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import mu.KLogging

/**
 * Toggles the refreshing state via [viewRefreshingToggle]: showing is delayed by [delayMs]
 * and, once shown, hiding is postponed until at least [minShowTime] has passed.
 */
class ProgressTimeLatch(
    private val delayMs: Long = default_delayMs,
    private val minShowTime: Long = default_minShowTime,
    private val viewRefreshingToggle: (Boolean) -> Unit
) {
    private var shownAt = 0L

    private var refreshing = false

    /**
     * Posted runnables run on the main thread; a direct hideRefreshing call runs on the caller's
     * thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    private val showRunnable =
        Runnable {
            showRefreshing()
        }
    private val hideRunnable =
        Runnable {
            hideRefreshing()
        }

    fun setRefreshing(value: Boolean) {
        logger.debug { "refreshing = $value from $refreshing" }
        // Repeated calls with the same value are ignored. With the defaults, true at t=0 shows the
        // indicator at t=750; false at t=900 gives diff 150, so hiding is posted 350 ms later.
        if (refreshing != value) {
            refreshing = value
            // Cancelling the pending show means an operation shorter than delayMs never displays
            // the indicator; cancelling the pending hide stops a restart from being hidden.
            handler.removeCallbacks(showRunnable)
            handler.removeCallbacks(hideRunnable)
            if (refreshing) {
                handler.postDelayed(showRunnable, delayMs)
            } else {
                if (shownAt >= 0) {
                    val diff = SystemClock.uptimeMillis() - shownAt
                    if (diff < minShowTime) {
                        handler.postDelayed(hideRunnable, minShowTime - diff)
                    } else {
                        hideRefreshing()
                    }
                } else {
                    hideRefreshing()
                }
            }
        }
    }

    private fun hideRefreshing() {
        viewRefreshingToggle(false)
        shownAt = 0L
    }

    private fun showRefreshing() {
        viewRefreshingToggle(true)
        shownAt = SystemClock.uptimeMillis()
    }

    companion object : KLogging() {
        private const val default_delayMs = 750L
        private const val default_minShowTime = 500L
    }
}
