package com.raltalor.purple.android.ui.settings

import com.raltalor.purple.android.content.manager.database.Storage

/**
 * Holds information about [StorageUsageInfo.storage].
 */
data class StorageUsageInfo(
    /**
     * Storage whose information is represented by this instance.
     */
    val storage: Storage,
    /**
     * The total space on the volume containing [storage] in bytes.
     */
    val totalSpace: Long,
    /**
     * The "free" space of the volume containing [storage] in bytes.
     */
    val freeSpace: Long,
    /**
     * The number of downloaded issues on this [StorageUsageInfo.storage].
     */
    val issueCount: Int,
    /**
     * The number of bytes that the downloaded issues require on disk.
     */
    val issueUsage: Long,
    /**
     * Flag indicating if current [StorageUsageInfo.storage] is available.
     */
    val available: Boolean
)
