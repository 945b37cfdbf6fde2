/*
 * Keeps the content-package records of a Room database in step with the storages they live on, and
 * reports changes as ContentPackageEvent values on a shared flow. Callers first run initialize,
 * which migrates package JSON on each available storage and then subscribes to storage events;
 * most other methods hand initializationState to waitForInit before reading or writing. Most
 * state-changing writes follow one pattern: read the package's ContentPackageState, change the DAO
 * row, read the state again and emit a StateChanged pair. State is derived from the install state
 * column, the download record and per-file states, and reads as NotInstalled whenever the storage
 * is unavailable. Indexing and updating of one content id are serialised through a per-id Mutex.
 */
package com.raltalor.purple.android.content.manager

import androidx.room.withTransaction
import com.raltalor.purple.android.commons.ktx.createScope
import com.raltalor.purple.android.content.DownloadState
import com.raltalor.purple.android.content.FileState
import com.raltalor.purple.android.content.InitializationState
import com.raltalor.purple.android.content.PackageInstallState
import com.raltalor.purple.android.content.initialize
import com.raltalor.purple.android.content.manager.database.ContentDatabase
import com.raltalor.purple.android.content.manager.database.ContentPackage
import com.raltalor.purple.android.content.manager.database.DownloadFailureCause
import com.raltalor.purple.android.content.manager.database.PackageBundle
import com.raltalor.purple.android.content.manager.database.Storage
import com.raltalor.purple.android.content.waitForInit
import com.raltalor.xar.HttpXarSource
import content.manager.ContentManager
import content.manager.ContentPackageEvent
import content.manager.ContentPackageState
import content.manager.StorageManager
import app.content.dao.ContentPackageFile
import app.content.dao.PackageFile
import dispatchers.DispatcherProvider
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.logging.CompanionBase
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.concurrent.Executor

internal class PackageStore(
    private val contentManager: ContentManager,
    private val storageManager: StorageManager,
    val contentDatabase: ContentDatabase,
    private val okHttpClient: OkHttpClient,
    private val dispatcherProvider: DispatcherProvider
) {
    /**
     * The DAOs are created from contentDatabase on first use, so creating the store creates no
     * DAO. Four of them are public, and helpers such as indexPackageBundles receive the whole
     * store.
     */
    val storageDao by lazy { contentDatabase.storageDao() }

    val packageDao by lazy { contentDatabase.packageDao() }

    val packageBundleDao by lazy { contentDatabase.packageBundleDao() }

    val packageFileDao by lazy { contentDatabase.packageFileDao() }

    private val packageDownloadDao by lazy { contentDatabase.packageDownloadDao() }

    /**
     * With replay 0 and an extra buffer of Int.MAX_VALUE, emit does not suspend for slow
     * collectors. An event emitted while nobody collects is dropped, not kept for later
     * subscribers.
     */
    internal val _events = MutableSharedFlow<ContentPackageEvent>(extraBufferCapacity = Int.MAX_VALUE)

    /**
     * Read-only view of _events: collectors cannot emit through it, though code in the module can
     * still reach _events directly.
     */
    val events: SharedFlow<ContentPackageEvent>
        get() = _events.asSharedFlow()

    private val initMutex = Mutex()

    /**
     * Shared by initialize, which drives it under initMutex, and by the waitForInit calls at the
     * start of most methods.
     */
    private var initializationState = MutableStateFlow(InitializationState.UNINITIALIZED)

    // Per-content package mutex to prevent concurrent operations on the same package.
    // The mutexesLock protects access to the mutexes map from concurrent coroutines.
    private val mutexesLock = Mutex()
    /**
     * Entries are never removed, so every content id ever locked keeps its Mutex for the life of
     * the store, and a later caller for the same id gets the same instance.
     */
    private val mutexes = mutableMapOf<String, Mutex>()

    /**
     * With a SupervisorJob, a failing child such as the storage-event collector does not cancel
     * the scope or its other children.
     */
    private val scope = createScope(SupervisorJob(), dispatcherProvider.default)

    /**
     * The getOrPut runs under mutexesLock, so two coroutines asking for a new id cannot create two
     * different Mutex objects. The returned Mutex is not reentrant: code already holding it must
     * not call indexPackage or update for the same id, or it waits forever.
     */
    private suspend fun getPackageMutex(contentId: String): Mutex {
        return mutexesLock.withLock {
            mutexes.getOrPut(contentId) { Mutex() }
        }
    }

    /**
     * A missing storage row throws IllegalStateException. An unavailable storage yields
     * NotInstalled whatever the database says. Otherwise the stored install state is mapped
     * through toContentPackageState. For example, a COMPLETE package on an unavailable storage
     * reads as NotInstalled.
     */
    private suspend fun getStateForContentPackage(contentPackage: ContentPackage): ContentPackageState {
        waitForInit(initializationState)
        val contentId = contentPackage.id
        val storage = storageDao.loadStorage(contentPackage.storageId)
            ?: error("Storage with id ${contentPackage.storageId} for package ${contentPackage.id} not found")
        if (storageManager.isAvailable(storage)) {
            val version = contentPackage.version
            val installState = packageDao.getInstallState(contentId, version)
            return installState.toContentPackageState(
                contentId = contentId,
                contentVersion = version
            )
        } else {
            return ContentPackageState.NotInstalled
        }
    }

    private fun isIndexFileName(fileName: String, packageId: String): Boolean {
        return fileName.equals("pages-${packageId}.xml", ignoreCase = true) ||
                fileName.equals("TOC-${packageId}.xml", ignoreCase = true) ||
                fileName.equals("text-${packageId}.css", ignoreCase = true) ||
                fileName.equals("bundle-${packageId}.xml", ignoreCase = true)
    }

    /**
     * Turns storage availability changes into package events that match the NotInstalled rule of
     * getStateForContentPackage. An added storage moves each of its packages from NotInstalled to
     * its stored state; a removed storage does the reverse. The collector runs in scope and is
     * started from initialize.
     */
    private fun listenForStorageChanges() {
        storageManager.getStorageEvents()
            .onEach { event ->
                logger.trace { "onEvent StorageEvent $event" }
                when (event) {
                    is StorageManager.StorageEvent.StorageAdded -> {
                        // Each package row of that storage gets its own StateChanged, so a storage
                        // with no packages emits nothing.
                        packageDao.getByStorageId(event.storage.id).asSequence().forEach {
                            val installState = packageDao.getInstallState(it.id, it.version)
                            _events.emit(
                                ContentPackageEvent.StateChanged(
                                    contentPackage = it,
                                    oldState = ContentPackageState.NotInstalled,
                                    newState = installState.toContentPackageState(
                                        contentId = it.id,
                                        contentVersion = it.version
                                    )
                                )
                            )
                        }
                    }

                    is StorageManager.StorageEvent.StorageRemoved -> {
                        packageDao.getByStorageId(event.storage.id).asSequence().forEach {
                            val installState = packageDao.getInstallState(it.id, it.version)
                            _events.emit(
                                ContentPackageEvent.StateChanged(
                                    contentPackage = it,
                                    oldState = installState.toContentPackageState(
                                        contentId = it.id,
                                        contentVersion = it.version
                                    ),
                                    newState = ContentPackageState.NotInstalled
                                )
                            )
                        }
                    }
                }
            }
            .launchIn(scope)
    }

    /**
     * For each bundle, the delegate's URL is probed with a HEAD request. OkHttp follows redirects,
     * so the request on the response carries the final URL; any exception falls back to the
     * unresolved location. The XAR entries at that URL are then read over HTTP, directories are
     * dropped, and each file is mapped with PkarEntryToPackageFile under the filter. The sequence
     * is lazy, so all network calls happen during toList and block the calling thread.
     */
    internal fun loadPkarFiles(pkarBundles: Sequence<PackageBundle>, filter: BundleFilter): List<PackageFile> {
        return pkarBundles.flatMap { pkar ->
            val location = contentManager.getDelegate()!!.resolveUrl(pkar)
            val finalUrl = try {
                val request = Request.Builder().url(location).head().build()
                // use closes the response. A non-2xx status is not an exception, so its URL is
                // still taken.
                okHttpClient.newCall(request).execute().use { it.request.url }
            } catch (e: Exception) {
                location
            }
            HttpXarSource(finalUrl.toString(), okHttpClient).entries.asSequence()
                .filter { e -> !e.isDirectory }
                .map(PkarEntryToPackageFile(pkar, filter))
        }.toList()
    }

    /**
     * Mapping of database [PackageInstallState] to either [ContentPackageState.Incomplete], [ContentPackageState.IndexingFailed]
     * or other top-level states.
     */
    private suspend fun PackageInstallState.toContentPackageState(
        contentId: String,
        contentVersion: Int,
        cause: DownloadFailureCause? = null
    ) = when (this) {
        PackageInstallState.UNKNOWN -> ContentPackageState.Unknown
        // Worked example for INCOMPLETE: with no download record, downloadState is NONE, paused is
        // false, and progress is counted from file states. So 3 complete out of 4 files gives 3 *
        // 100 / 4 = 75, 1 of 3 gives 33 by integer division, and no files at all gives 0.
        PackageInstallState.INCOMPLETE -> {
            val download = packageDownloadDao.findPackage(contentId, contentVersion)
            // Failure cause precedence: the cause argument first, then the download record's
            // cause, then the cause stored on the package row.
            val downloadCause = download?.failureCause
                ?: packageDao.getDownloadFailureCause(contentId, contentVersion)
            ContentPackageState.Incomplete(
                downloadState = download?.state ?: DownloadState.NONE,
                paused = download?.paused ?: false,
                progress = download?.progress
                    ?: packageFileDao.loadFiles(contentId, contentVersion)
                        .takeIf { it.isNotEmpty() }
                        ?.let { files -> files.count { it.state == FileState.COMPLETE } * 100 / files.size }
                    ?: 0,
                failureCause = cause ?: downloadCause
            )
        }

        PackageInstallState.COMPLETE -> ContentPackageState.Complete
        PackageInstallState.ADDED -> ContentPackageState.Added
        // downloadQueued only reports whether a download record exists for this id and version,
        // not what state it is in.
        PackageInstallState.INDEXING -> {
            val pd = packageDownloadDao.findPackage(contentId, contentVersion)
            ContentPackageState.Indexing(
                downloadQueued = pd != null
            )
        }

        // Without a cause argument, the cause comes from the package row, and is null when that
        // row is gone.
        PackageInstallState.INDEXING_FAILED -> ContentPackageState.IndexingFailed(
            failureCause = cause
                ?: packageDao.getByIdAndVersion(contentId, contentVersion)?.failureCause
        )
    }

    /**
     * Parses [json] into a [ContentPackage] and all associated [PackageBundle].
     */
    internal fun parseContentPackage(storageId: String, json: JSONObject): Pair<ContentPackage, List<PackageBundle>> {
        // displayName is optional, while id, version and packageContents are required. getString,
        // getInt and getJSONArray throw JSONException when a key is missing, which fails the whole
        // parse.
        val contentDisplayName = json.optString("displayName", "")
        val contentIdentifier = json.getString("id")
        val contentVersion = json.getInt("version")
        // New packages start as UNKNOWN; add later moves them to ADDED through
        // setStateForContentVersion.
        val initialState = PackageInstallState.UNKNOWN
        val contentPackage = ContentPackage(
            id = contentIdentifier,
            version = contentVersion,
            displayName = contentDisplayName,
            storageId = storageId,
            state = initialState
        )
        val packageContents = json.getJSONArray("packageContents")
        val bundles = parseBundles(contentPackage, packageContents)
        return Pair(contentPackage, bundles)
    }

    /**
     * Each element must be a JSON object with id, fileName and expectedSize, while a missing uri
     * does not fail the parse. Every bundle carries the package's id and version.
     */
    private fun parseBundles(contentPackage: ContentPackage, json: JSONArray): List<PackageBundle> {
        return ArrayList<PackageBundle>().apply {
            json.iterator().forEach { obj ->
                val id = obj.getString("id")
                val fileName = obj.getString("fileName")
                val expectedSize = obj.getLong("expectedSize")
                val uri = obj.optString("uri")
                this.add(
                    PackageBundle(
                        id = id,
                        fileName = fileName,
                        size = expectedSize,
                        packageId = contentPackage.id,
                        packageVersion = contentPackage.version,
                        url = uri
                    )
                )
            }
        }
    }

    suspend fun getPackageBundle(packageBundleId: String): PackageBundle? {
        waitForInit(initializationState)
        return packageBundleDao.findById(packageBundleId)
    }

    suspend fun getPackageBundles(contentPackage: ContentPackage): List<PackageBundle> {
        waitForInit(initializationState)
        return packageBundleDao.findBundles(contentPackage.id, contentPackage.version)
    }

    suspend fun getPackageFileWithState(contentId: String, version: Int, path: String): List<ContentPackageFile> {
        waitForInit(initializationState)
        return packageFileDao.findFileStatesByPath(
            packageId = contentId,
            packageVersion = version,
            path = path
        )
    }

    /**
     * Unlike getPackageState, a version that is not in the database reads as Unknown rather than
     * null. A stored version goes through the storage-availability check.
     */
    suspend fun getStateForContentVersion(contentId: String, version: Int): ContentPackageState {
        waitForInit(initializationState)
        val pkg = packageDao.getByIdAndVersion(contentId, version) ?: return ContentPackageState.Unknown
        return getStateForContentPackage(pkg)
    }

    /** The state of the stored [version] of [contentId]; null when that version is not stored. */
    suspend fun getPackageState(contentId: String, version: Int): ContentPackageState? {
        waitForInit(initializationState)
        return packageDao.getByIdAndVersion(contentId, version)?.let { getStateForContentPackage(it) }
    }

    /**
     * The package is found by id alone, without a version. The result is null when either the
     * package or its storage row is missing.
     */
    suspend fun getStorageForPackage(id: String): Storage? {
        waitForInit(initializationState)
        val storageId = packageDao.getById(id)?.storageId ?: return null
        return storageDao.loadStorage(storageId)
    }

    suspend fun setStateForPackageFile(
        bundleId: String,
        path: String, fileState: FileState
    ) {
        waitForInit(initializationState)
        packageFileDao.setFileState(
            bundleId = bundleId,
            path = path,
            state = fileState
        )
    }

    /**
     * The download record is addressed by content id only, while the other download setters also
     * pass the version.
     */
    suspend fun updateDownloadTimestamp(contentId: String, millis: Long) {
        waitForInit(initializationState)
        packageDownloadDao.setUpdatedAt(id = contentId, updatedAt = millis)
    }

    suspend fun getContentPackage(contentId: String): ContentPackage? {
        waitForInit(initializationState)
        return packageDao.getById(contentId)
    }

    suspend fun getContentPackageFiles(contentPackage: ContentPackage): List<PackageFile> {
        waitForInit(initializationState)
        return packageFileDao.findFiles(contentPackage.id, contentPackage.version)
    }

    suspend fun getContentPackageFilesWithState(contentId: String, version: Int): List<ContentPackageFile> {
        waitForInit(initializationState)
        return packageFileDao.getFileStates(packageId = contentId, packageVersion = version)
    }

    suspend fun getContentPackageFilesWithState(contentPackage: ContentPackage): List<ContentPackageFile> {
        return getContentPackageFilesWithState(contentId = contentPackage.id, version = contentPackage.version)
    }

    /**
     * Lets parseBundles iterate a JSONArray. getJSONObject throws when an element is not an
     * object.
     */
    private fun JSONArray.iterator(): Iterator<JSONObject> {
        return (0 until length()).asSequence().map { getJSONObject(it) }.iterator()
    }

    /**
     * Runs MigratePackageJsonLambda for one storage on the IO dispatcher and suspends until it
     * returns.
     */
    private suspend fun migratePackageJson(storage: Storage) {
        withContext(dispatcherProvider.io) {
            MigratePackageJsonLambda(storage, this@PackageStore).invoke()
        }
    }

    /**
     * The lock is keyed by content id alone, so indexing any version waits for any update or
     * indexing of another version of the same id. The work itself is done in indexPackageBundles.
     */
    suspend fun indexPackage(
        contentPackage: ContentPackage, shouldIncludeFile: BundleFilter
    ): Unit = withContext(dispatcherProvider.io) {
        logger.debug { "indexPackage() $contentPackage" }
        waitForInit(initializationState)
        val contentId = contentPackage.id
        val contentVersion = contentPackage.version
        getPackageMutex(contentId).withLock {
            indexPackageBundles(
                store = this@PackageStore,
                contentPackage = contentPackage,
                packageIdentifier = contentId,
                version = contentVersion,
                bundleFilter = shouldIncludeFile
            )
        }
    }

    /**
     * Inside initializationState.initialize, guarded by initMutex, storages are migrated one after
     * another. The storage-event collector is started only after every storage has been migrated.
     */
    internal suspend fun initialize() {
        initializationState.initialize(initMutex) {
            logger.trace { "initialize() starting" }
            val storages = storageManager.getAvailableStorages()
            logger.debug { "initialize() storages loaded: $storages" }
            for (storage in storages) {
                migratePackageJson(storage)
            }
            logger.debug { "initialize() storages migrated" }
            listenForStorageChanges()
            logger.debug { "initialize() done" }
        }
    }

    /**
     * Returns false when the version is not stored, and true only when the delete removed a row.
     * The install state is read before deleting because the row is gone afterwards. A missing
     * storage row throws before anything is deleted.
     */
    suspend fun removeVersion(
        id: String, version: Int
    ) = withContext(dispatcherProvider.io) {
        waitForInit(initializationState)
        val contentPackage = packageDao.getByIdAndVersion(id, version) ?: return@withContext false
        val storage = storageDao.loadStorage(contentPackage.storageId)
            ?: error("No storage for package $contentPackage found")
        val oldState = packageDao.getInstallState(contentPackage.id, contentPackage.version)
        val result = packageDao.deleteByIdAndVersion(id, version) != 0
        if (result) {
            // Subscribers get StateChanged first, then Removed; both carry a copy of the package
            // marked UNKNOWN.
            _events.emit(
                ContentPackageEvent.StateChanged(
                    contentPackage = contentPackage.copy(
                        state = PackageInstallState.UNKNOWN
                    ),
                    oldState = oldState.toContentPackageState(
                        contentId = contentPackage.id,
                        contentVersion = contentPackage.version
                    ),
                    newState = ContentPackageState.Unknown
                )
            )
            _events.emit(
                ContentPackageEvent.Removed(
                    storage,
                    contentPackage.copy(state = PackageInstallState.UNKNOWN)
                )
            )
        }
        result
    }

    /**
     * State is read through getStateForContentPackage before and after storing the cause, so the
     * event shows the new cause inside Incomplete. On an unavailable storage both sides are
     * NotInstalled, and the event is still emitted.
     */
    suspend fun setDownloadFailed(
        contentPackage: ContentPackage,
        failureCause: DownloadFailureCause
    ) = withContext(dispatcherProvider.io) {
        waitForInit(initializationState)
        logger.warn { "setDownloadFailedStatus() $contentPackage causedBy=$failureCause" }

        val oldState = getStateForContentPackage(contentPackage)
        packageDownloadDao.setFailureCause(
            id = contentPackage.id,
            version = contentPackage.version,
            failureCause = failureCause
        )
        val newState = getStateForContentPackage(contentPackage)
        _events.emit(
            ContentPackageEvent.StateChanged(
                contentPackage = contentPackage,
                oldState = oldState,
                newState = newState
            )
        )
    }

    /**
     * Stores the progress as given, with no range check. It emits DownloadProgress instead of
     * StateChanged.
     */
    suspend fun setDownloadProgress(
        contentPackage: ContentPackage,
        progress: Int
    ) = withContext(dispatcherProvider.io) {
        waitForInit(initializationState)
        packageDownloadDao.setProgress(
            id = contentPackage.id,
            version = contentPackage.version,
            progress = progress
        )
        _events.emit(
            ContentPackageEvent.DownloadProgress(
                contentPackage = contentPackage,
                percentage = progress
            )
        )
    }

    suspend fun setDownloadState(
        contentPackage: ContentPackage,
        state: DownloadState
    ) = withContext(dispatcherProvider.io) {
        waitForInit(initializationState)
        // NONE is what toContentPackageState reports when no download record exists, so it cannot
        // be set. Passing it throws IllegalArgumentException before any write.
        require(state != DownloadState.NONE) { "'NONE' cannot be used as new state" }
        logger.debug { "setDownloadStatus() $contentPackage state=$state" }
        val oldState = getStateForContentPackage(contentPackage)
        packageDownloadDao.setState(
            id = contentPackage.id,
            version = contentPackage.version,
            state = state
        )
        val newState = getStateForContentPackage(contentPackage)
        _events.emit(
            ContentPackageEvent.StateChanged(
                contentPackage = contentPackage,
                oldState = oldState,
                newState = newState
            )
        )
    }

    /**
     * Ends the download of [contentPackage]: its record is removed, as the cleanup and the
     * downloads list read every record as a download still running.
     */
    suspend fun removeDownload(contentPackage: ContentPackage) = withContext(dispatcherProvider.io) {
        waitForInit(initializationState)
        val oldState = getStateForContentPackage(contentPackage)
        // Once the record is gone, an Incomplete state falls back to the package row's cause and
        // to progress counted from file states.
        packageDownloadDao.deletePackageDownload(contentPackage.id, contentPackage.version)
        _events.emit(ContentPackageEvent.StateChanged(contentPackage, oldState, getStateForContentPackage(contentPackage)))
    }

    /**
     * oldState is mapped without the cause argument and newState with it, so for INCOMPLETE or
     * INDEXING_FAILED the new cause wins over any stored one. The event carries a copy holding the
     * new state, because the caller's object still holds the old one. Unlike most setters, this
     * reads the install state directly and skips the storage-availability check.
     */
    suspend fun setStateForContentVersion(
        contentPackage: ContentPackage,
        state: PackageInstallState,
        cause: DownloadFailureCause? = null
    ) = withContext(dispatcherProvider.io) {
        waitForInit(initializationState)
        logger.info { "setStateForContentVersion() $contentPackage newState=$state, newCause=$cause" }
        val oldState = packageDao.getInstallState(contentPackage.id, contentPackage.version)
            .toContentPackageState(
                contentId = contentPackage.id,
                contentVersion = contentPackage.version
            )
        packageDao.updateStateAndFailureCause(
            id = contentPackage.id,
            version = contentPackage.version,
            state = state,
            failureCause = cause
        )
        val newState = packageDao.getInstallState(contentPackage.id, contentPackage.version)
            .toContentPackageState(
                contentId = contentPackage.id,
                contentVersion = contentPackage.version,
                cause = cause
            )
        _events.emit(
            ContentPackageEvent.StateChanged(
                contentPackage = contentPackage.copy(state = state),
                oldState = oldState,
                newState = newState
            )
        )
    }

    /**
     * Forwards to the overload that takes a bundle id and path; that overload writes the state
     * without emitting an event.
     */
    suspend fun setStateForPackageFile(packageFile: PackageFile, fileState: FileState) {
        setStateForPackageFile(
            bundleId = packageFile.bundleId,
            path = packageFile.path,
            fileState = fileState
        )
    }

    /**
     * The old storage is loaded before the update, so a missing row throws before the package is
     * moved. Subscribers then see Removed from the old storage, followed by Added on the new one.
     */
    suspend fun setStorageForPackage(contentPackage: ContentPackage, storage: Storage) =
        withContext(dispatcherProvider.io) {
            waitForInit(initializationState)
            val oldStorage = storageDao.loadStorage(contentPackage.storageId)
                ?: error("Storage with id ${contentPackage.storageId} for package ${contentPackage.id} not found")
            packageDao.updateStorageId(
                id = contentPackage.id,
                version = contentPackage.version,
                storageId = storage.id
            )
            _events.emit(
                ContentPackageEvent.Removed(
                    storage = oldStorage,
                    contentPackage = contentPackage.copy(state = PackageInstallState.UNKNOWN)
                )
            )
            _events.emit(
                ContentPackageEvent.Added(storage = storage, contentPackage = contentPackage)
            )
        }

    /**
     * Holds the same per-id mutex as indexPackage, so an update and an indexing of one content id
     * never overlap. updatePackage does the work.
     */
    suspend fun update(
        contentPackage: ContentPackage,
        contentBundles: List<PackageBundle>,
        shouldIncludeFile: BundleFilter
    ): Unit = withContext(dispatcherProvider.io) {
        logger.warn { "update() $contentPackage starting" }
        waitForInit(initializationState)
        getPackageMutex(contentPackage.id).withLock {
            updatePackage(
                contentPackage = contentPackage,
                store = this@PackageStore,
                bundles = contentBundles,
                options = shouldIncludeFile
            )
        }
    }

    /**
     * Adds a [ContentPackage] and its associated [PackageBundle]s to the database. Emits [ContentPackageEvent.Added] on success.
     */
    suspend fun add(
        storage: Storage,
        contentPackage: ContentPackage,
        bundles: List<PackageBundle>
    ) = withContext(dispatcherProvider.io) {
        logger.debug { "add() $contentPackage" }
        waitForInit(initializationState)
        val bundleSequence = assetSequence(bundles)
        val pkarSequence = bundleSequence(bundles)
        // Both sequences are built from the same bundle list and inserted inside one Room
        // transaction, so either all their rows are committed or none are.
        contentDatabase.withTransaction {
            addBundles(this@PackageStore, contentPackage, bundleSequence, pkarSequence)
        }
        // Runs after the transaction commits and emits its own StateChanged, so subscribers see
        // that event before Added. add does not take the per-id mutex.
        setStateForContentVersion(
            contentPackage = contentPackage,
            state = PackageInstallState.ADDED
        )
        _events.emit(ContentPackageEvent.Added(storage, contentPackage))
    }

    /** Runs the file inserts of an indexing. */
    internal val executor = Executor { it.run() }

    /** Whether [fileName] is a content package file renamed for the bundle with [bundleId]. */
    fun belongsToBundle(fileName: String, bundleId: String) = File(fileName).nameWithoutExtension.endsWith("-$bundleId")

    internal companion object : CompanionBase()
}
