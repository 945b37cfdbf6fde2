package com.raltalor.purple.android.catalog

/**
 * Syncs with the remote catalog.
 */
interface CatalogSynchronizer {

    /**
     * Performs a sync with the remote catalog.
     *
     * @param fullSync indicates whether a full-sync should be performed.
     */
    suspend fun sync(fullSync: Boolean)
}
