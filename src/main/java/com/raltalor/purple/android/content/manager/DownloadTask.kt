/*
 * Tracks the progress of a transfer whose byte total is known, and sends throttled updates to an
 * optional listener. Callers report transferred bytes through reportProgress and bytes counted as
 * done without transfer through addSkippedBytes. Percent and remaining time count both kinds,
 * while the rate counts only transferred bytes since construction.
 */
package com.raltalor.purple.android.content.manager

import app.logging.CompanionBase

class DownloadTask(private val totalBytes: Long, private val progressListener: ProgressListener? = null, private val progressInterval: Long = 1000) {

    private val startTime = System.currentTimeMillis()
    @Volatile
    private var skippedBytes = 0L
    @Volatile
    private var lastNotifyTime = 0L
    @Volatile
    private var bytesDone = 0L
    @Volatile
    private var lastUpdateTime = startTime

    /**
     * totalBytes must be nonzero because it is the divisor; e.g. 300 done plus 200 skipped of 1000
     * gives 50.
     */
    fun getPercent(): Int = ((bytesDone + skippedBytes) * 100 / totalBytes).toInt()

    fun getEstimatedRemainingSeconds(): Long {
        val byteRemaining = totalBytes - bytesDone - skippedBytes
        val bytesPerSecond = getBytesPerSecond()
        // Returns -1 while the rate is still 0.
        return if (bytesPerSecond > 0) byteRemaining / bytesPerSecond else -1
    }

    fun getBytesPerSecond(): Long {
        val totalTime = (System.currentTimeMillis() - startTime)
        return if (totalTime > 0) {
            // Divides before scaling, so 1500 bytes over 1000 ms gives 1000.
            bytesDone / totalTime * 1000
        } else {
            0L
        }
    }

    fun addSkippedBytes(bytes: Long) {
        skippedBytes += bytes
    }

    fun reportProgress(bytes: Long) {
        if (bytes > 0) {
            bytesDone += bytes
        }
        val now = System.currentTimeMillis().also {
            lastUpdateTime = it
        }
        progressListener?.let {
            // lastNotifyTime starts at 0, so the first call with a listener notifies; the finish
            // check compares bytesDone alone, ignoring skipped bytes.
            var thresholdElapsed = lastNotifyTime < now - progressInterval
            val finished = bytesDone == totalBytes
            if (thresholdElapsed || finished) {
                it.onProgress(getPercent(), getBytesPerSecond(), getEstimatedRemainingSeconds())
                lastNotifyTime = now
            }
        }
    }

    interface ProgressListener {
        fun onProgress(percent: Int, bytesPerSecond: Long, remainingSeconds: Long)
    }

    companion object: CompanionBase()
}
