/*
 * Tracks which storage locations can currently hold content and publishes mount and eject changes
 * to listeners. initialize prepares each enumerated storage by creating its directory and a
 * .nomedia file and upserting it through the DAO. It then registers MediaMountReceiver and
 * collects its events on the IO scope, turning them into StorageAdded or StorageRemoved events on
 * the shared events flow. The in-memory storages list is shared by the initializer, the event
 * collector and the getters, and it decides which database rows count as available.
 */
package com.raltalor.purple.android.content.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.content.dao.StorageDao
import com.raltalor.purple.android.app.CrashReportManager
import com.raltalor.purple.android.commons.ktx.namedScope
import com.raltalor.purple.android.commons.ktx.withDispatcher
import com.raltalor.purple.android.content.InitializationState
import com.raltalor.purple.android.content.initialize
import com.raltalor.purple.android.content.waitForInit
import com.raltalor.purple.android.content.manager.database.ContentDatabase
import com.raltalor.purple.android.content.manager.database.Storage
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.sync.Mutex
import dispatchers.DispatcherProvider
import app.logging.CompanionBase
import com.google.gson.annotations.SerializedName
import content.manager.StorageManager
import java.io.File
import java.io.IOException
import java.util.UUID

internal class AndroidStorageManager(
    private val context: Context,
    private val contentDatabase: ContentDatabase,
    private val storageEnumerator: StorageEnumerator,
    private val dispatcherProvider: DispatcherProvider
) : StorageManager {

    /**
     * Passed to initializationState.initialize, which runs the initialize block; the getters pass
     * the same state flow to waitForInit before reading.
     */
    private val initializationMutex = Mutex()
    private var initializationState = MutableStateFlow(InitializationState.UNINITIALIZED)
    /**
     * Live set of storages that were prepared successfully, either at start or on a later mount.
     * Ejects remove entries from it, and it is never persisted.
     */
    private val storages = mutableListOf<Storage>()
    /**
     * No buffer and no replay: emit suspends until every current subscriber has taken the event,
     * and events sent while nobody collects are lost.
     */
    private val events = MutableSharedFlow<StorageManager.StorageEvent>()

    private val mediaMountReceiver by lazy {
        MediaMountReceiver()
    }

    private val storageDao: StorageDao by lazy {
        contentDatabase.storageDao()
    }

    /**
     * A SupervisorJob means a failure in one child coroutine does not cancel the scope's other
     * children.
     */
    private val job: CompletableJob = SupervisorJob()
    private val scope: CoroutineScope = job.withDispatcher(dispatcherProvider.io).namedScope("AndroidStorageManager")

    private fun createContentPath(storage: Storage) {
        // Passes when the directory already exists or mkdirs creates it; otherwise the storage is
        // rejected with IOException.
        if (!(storage.file.isDirectory || storage.file.mkdirs())) {
            throw IOException("Cannot create content path for ${storage.path}")
        }
    }

    private fun createNomediaFile(storage: Storage) {
        // The Boolean result of createNewFile is ignored, so an existing .nomedia file is not an
        // error.
        File(storage.path, ".nomedia").createNewFile()
    }

    private fun enumerateStorages(): List<Storage> {
        return storageEnumerator.getStorages()
    }

    /**
     * The directory must exist before .nomedia is created inside it. The DAO upsert comes last, so
     * a storage whose directory cannot be made is never written.
     */
    private fun prepareStorage(storage: Storage) {
        createContentPath(storage)
        createNomediaFile(storage)
        storageDao.upsertStorage(storage)
    }

    /**
     * Failures are handled per storage. For example, if two paths are enumerated and one fails
     * mkdirs, the other is still kept and only a warning is logged and reported.
     */
    private fun initializeStorages() {
        enumerateStorages().forEach { storage ->
            try {
                prepareStorage(storage)
                storages.add(storage)
            } catch (e: Exception) {
                log.warn(e) { "Could not initialize storage path: $storage" }

                CrashReportManager.logWarning("Could not initialize storage path: $storage")
            }
        }
    }

    private fun listenForStorageChanges() {
        mediaMountReceiver
            .getEvents()
            .flatMapLatest { event ->
                when (event) {
                    is MediaMountReceiver.Event.Mount -> {
                        log.debug { "Mount: $event" }
                        // Matching is by substring. An event path like /mnt/x selects every
                        // enumerated storage whose path contains /mnt/x, such as
                        // /mnt/x/app/content.
                        val removedStorages = enumerateStorages()
                            .filter { storage ->
                                storage.path.contains(event.path.path)
                            }

                        // The filter keeps a storage only when it is prepared and added; add
                        // returns true, and the catch returns false.
                        val addedStorages = removedStorages.filter { storage ->
                            try {
                                prepareStorage(storage)
                                storages.add(storage)
                            } catch (e: Exception) {
                                log.warn(e) { "Could not initialize storage path: $storage" }
                                false
                            }
                        }

                        addedStorages
                            .map {
                                StorageManager.StorageEvent.StorageAdded(it)
                            }
                            .asFlow()
                    }
                    is MediaMountReceiver.Event.Eject -> {
                        log.debug { "Eject: $event" }

                        // Only the first live storage whose path contains the ejected path is
                        // removed; further matches stay in the list.
                        val removedStorage = storages
                            .firstOrNull { storage ->
                                storage.path.contains(event.path.path)
                            }

                        removedStorage?.let { storage ->
                            log.debug { "Removed $storage" }

                            storages.remove(storage)

                            flowOf(StorageManager.StorageEvent.StorageRemoved(storage))
                        } ?: emptyFlow()
                    }
                }
            }
            .onEach {
                log.trace { "EMIT: $it" }
                events.emit(it)
            }
            .launchIn(scope)
    }

    private fun registerMediaReceiver() {
        context.registerReceiver(
            mediaMountReceiver, IntentFilter().apply {
                addAction(Intent.ACTION_MEDIA_EJECT) // eject, unmount
                addAction(Intent.ACTION_MEDIA_REMOVED) // physically removed
                addAction(Intent.ACTION_MEDIA_MOUNTED)
                addAction(Intent.ACTION_MEDIA_BAD_REMOVAL)
                // Media broadcasts carry a file: data URI, and an IntentFilter without a data
                // scheme would not match them.
                addDataScheme("file")
            }
        )
    }

    override suspend fun getAvailableStorages(): List<Storage> {
        waitForInit(initializationState)

        // Joins persisted rows with the live list by id and keeps database order. For example, if
        // the DB has A, B, C and the live list has A, C, the result is A, C.
        return storageDao
            .loadAllStorages()
            .asSequence()
            .filter { storage ->
                storages.any {
                    it.id == storage.id
                }
            }
            .toList()
    }

    override suspend fun getStorages(): List<Storage> {
        waitForInit(initializationState)

        return storageDao.loadAllStorages()
    }

    /**
     * Unlike getStorage, this skips waitForInit and reads the DAO directly.
     */
    override suspend fun findStorage(id: String): Storage? {
        return storageDao.loadStorage(id)
    }

    override suspend fun getStorage(id: String): Storage? {
        waitForInit(initializationState)

        return storageDao.loadStorage(id)
    }

    override suspend fun isAvailable(storage: Storage): Boolean {
        waitForInit(initializationState)

        // Checks membership with Storage equality, not only by id as in getAvailableStorages.
        return storage in storages
    }

    override fun getStorageEvents(): SharedFlow<StorageManager.StorageEvent> {
        return events.asSharedFlow()
    }

    override suspend fun initialize() {
        initializationState.initialize(initializationMutex) {
            log.debug { "initialize AndroidStorageManager" }

            // Storages are prepared before the receiver is registered. The emptiness check runs
            // last, so the receiver and collector are already active when the exception is thrown.
            initializeStorages()

            registerMediaReceiver()

            listenForStorageChanges()

            if (storages.isEmpty()) {
                throw Exception("No storage paths available: $storages")
            }

            log.info { "initialize AndroidStorageManager done" }
        }
    }

    data class StorageInfo(
        @SerializedName(value = "uuid", alternate = ["a"])
        val uuid: String = UUID.randomUUID().toString()
    )

    class MediaMountReceiver : BroadcastReceiver() {

        /**
         * tryEmit never suspends inside onReceive. With one extra slot and DROP_OLDEST, a slow
         * collector loses older events rather than blocking, and events sent with no subscriber
         * are not kept.
         */
        private val events = MutableSharedFlow<Event>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

        override fun onReceive(context: Context, intent: Intent) {
            log.debug { "onReceive for intent: $intent" }
            // Eject, removed and bad removal all map to Eject; any other action is ignored.
            when (intent.action) {
                // eject, unmount
                Intent.ACTION_MEDIA_EJECT,
                // physically removed
                Intent.ACTION_MEDIA_REMOVED,
                Intent.ACTION_MEDIA_BAD_REMOVAL -> {
                    events.tryEmit(
                        Event.Eject(
                            File(
                                intent.data!!.path!!
                            )
                        )
                    )
                }
                Intent.ACTION_MEDIA_MOUNTED -> {
                    events.tryEmit(
                        Event.Mount(
                            File(
                                intent.data!!.path!!
                            )
                        )
                    )
                }
            }
        }

        fun getEvents(): SharedFlow<Event> {
            return events.asSharedFlow()
        }

        sealed class Event {
            data class Mount(val path: File) : Event()

            data class Eject(val path: File) : Event()
        }
    }

    companion object : CompanionBase()
}
