package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.Storage

/**
 * Lists every candidate storage location as Storage entities.
 */
interface StorageEnumerator {
    /**
     * returns all possible storage locations
     */
    fun getStorages(): List<Storage>
}
