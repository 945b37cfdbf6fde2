/*
 * getStorages builds one storage for the internal files directory and one for each external files
 * directory, each rooted in a "shelves" subdirectory. storageAt reads the storage's id from
 * storage.json in that directory. When the file is absent, it creates the directory and writes a
 * new info first, so a second call returns the same id.
 */
package com.raltalor.purple.android.content.manager

import android.content.Context
import com.google.gson.Gson
import com.raltalor.purple.android.content.manager.database.Storage
import com.raltalor.purple.android.content.manager.database.StorageType
import java.io.File

/**
 * Enumerates the app's internal files directory and every available external files directory (the
 * platform lists none for a volume that is not mounted) as storages. Each storage keeps its id in a small file at its root, so it is found again under the
 * same id after a restart or a remount.
 */
internal class AndroidStorageEnumerator(private val context: Context) : StorageEnumerator {

    override fun getStorages(): List<Storage> {
        val internal = storageAt(File(context.filesDir, SHELVES), StorageType.INTERNAL)
        // Entries can be null; filterNotNull drops them so that storageAt only ever gets a real
        // directory.
        val external = context.getExternalFilesDirs(null)
            .filterNotNull()
            .map { storageAt(File(it, SHELVES), StorageType.EXTERNAL) }
        // The internal storage is always first in the list, followed by the external ones in the
        // platform's order.
        return listOf(internal) + external
    }

    private fun storageAt(directory: File, type: StorageType): Storage {
        val infoFile = File(directory, STORAGE_INFO)
        val info = infoFile.takeIf { it.isFile }
            ?.let { gson.fromJson(it.readText(), AndroidStorageManager.StorageInfo::class.java) }
            ?: AndroidStorageManager.StorageInfo().also {
                // The directory must exist before writeText, which cannot create a missing parent
                // directory.
                directory.mkdirs()
                infoFile.writeText(gson.toJson(it))
            }
        // The storage id comes from the info that was read or just written, so it stays stable
        // across calls.
        return Storage(info.uuid, directory.path, type)
    }

    private companion object {
        const val SHELVES = "shelves"
        const val STORAGE_INFO = "storage.json"
        /**
         * A single Gson instance is shared by every enumerator for reading and writing
         * storage.json.
         */
        val gson = Gson()
    }
}
