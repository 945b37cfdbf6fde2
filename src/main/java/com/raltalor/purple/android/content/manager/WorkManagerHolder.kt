package com.raltalor.purple.android.content.manager

import androidx.work.WorkManager

/**
 * Delegate for holding the work manager instance.
 */
interface WorkManagerHolder {

    /**
     * Gets a reference to the work manager instance.
     */
    val workManager: WorkManager
}
