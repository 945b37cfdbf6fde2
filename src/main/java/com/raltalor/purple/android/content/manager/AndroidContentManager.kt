/*
 * Coordinates on-device content packages: it stores them in a Room database, places their files on
 * storages, downloads them, updates them to new versions and moves them between storages.
 * initialize builds the database, storage manager, package store and download manager on the
 * private dispatcher and assigns them to the lateinit fields. Most public suspend operations first
 * await initializationState, so calls made before initialization suspend until it finishes rather
 * than touching unassigned fields. Download callbacks are fanned out to registered download
 * listeners. State-change events from the package store are collected on a background scope and
 * forwarded to content manager listeners.
 */
package com.raltalor.purple.android.content.manager

import android.content.Context
import androidx.room.Room
import androidx.work.WorkManager
import com.raltalor.purple.android.R
import com.raltalor.purple.android.commons.connectivity.ConnectivityServiceImpl
import com.raltalor.purple.android.commons.ktx.namedScope
import com.raltalor.purple.android.commons.ktx.withDispatcher
import com.raltalor.purple.android.content.ContentManagerListener
import com.raltalor.purple.android.content.FileState
import com.raltalor.purple.android.content.InitializationState
import com.raltalor.purple.android.content.PackageInstallState
import com.raltalor.purple.android.content.awaitInitialization
import com.raltalor.purple.android.content.initialize
import com.raltalor.purple.android.content.manager.database.ContentDatabase
import com.raltalor.purple.android.content.manager.database.ContentPackage
import com.raltalor.purple.android.content.manager.database.PackageBundle
import com.raltalor.purple.android.content.manager.database.Storage
import com.raltalor.purple.android.content.manager.database.StorageType
import com.raltalor.purple.android.content.manager.downloads.DownloadManager
import content.manager.ContentManager
import content.manager.PackageBundleUrlProvider as ContentManagerDelegate
import content.manager.ContentPackageDownloader
import content.manager.ContentPackageDownloaderState
import content.manager.ContentManagerDownloadListener as DownloadListener
import content.manager.ContentProvider2 as PackageContentProvider
import content.manager.ContentPackageEvent as PackageEvent
import content.manager.ContentPackageState as PackageState
import content.manager.StorageManager
import app.content.dao.AddFailureCauseMigration
import app.content.dao.PackageBundlesUrlMigration
import app.content.dao.PackagesFailureCauseMigration
import app.content.dao.ResetStatesMigration
import app.content.dao.AddGroupKeyMigration
import app.content.dao.PackageDownload
import app.content.dao.ContentPackageFile as PackageFileWithState
import app.content.dao.getPackageStorageDir
import app.content.dao.getContentDir
import app.content.dao.getVersionDir
import app.content.dao.hasChecksum
import app.content.dao.verifyChecksum
import dispatchers.DefaultDispatcherProvider
import dispatchers.DispatcherProvider
import java.io.File
import java.io.IOException
import java.util.Collections
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import network.HttpClientPlugin
import app.network.UserAgentBuilder
import okhttp3.OkHttpClient
import okhttp3.Protocol

/**
 * Android implementation of a [ContentManager].
 */
class AndroidContentManager(
  val applicationContext: Context,
  val dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider()
) : ContentManager, DownloadListener, WorkManagerHolder {

  /**
   * Assigned only inside initialize(contentDatabase, …); reading it before then throws
   * UninitializedPropertyAccessException, which is why operations await initialization first.
   */
  private lateinit var contentDatabase: ContentDatabase

  private lateinit var storageManager: StorageManager

  private lateinit var packageStore: PackageStore

  private lateinit var downloadManager: DownloadManager

  /**
   * Holds whatever setDelegate last stored, including null; getDelegate returns it unchanged.
   */
  private var listener: ContentManagerDelegate? = null
  override fun getDelegate(): ContentManagerDelegate? = listener

  /**
   * Resolved on first access of workManager, so constructing the manager does not touch
   * WorkManager.
   */
  private val _workManager by lazy { WorkManager.getInstance(applicationContext) }

  override val workManager: WorkManager get() = _workManager

  /**
   * Passed to initializationState.initialize so the initialization block runs under this lock.
   */
  private val stateMutex = Mutex()

  /**
   * Under a SupervisorJob, a failing child coroutine such as the package-change collector does not
   * cancel the other coroutines in the scope.
   */
  private val job = SupervisorJob()

  private val scope = namedScope(withDispatcher(job, Dispatchers.IO), "AndroidContentManager")

  /**
   * Runs initialize and the movePackages flow; both use it instead of Dispatchers.IO.
   */
  private val dispatcher: CoroutineDispatcher = dispatcherProvider.createDispatcher("ContentManagerThread", 4)

  /**
   * A set of all available content manager listeners.
   */
  private val contentManagerListeners = Collections.synchronizedSet(HashSet<ContentManagerListener>())

  /**
   * A set of all available download listeners.
   */
  private val downloadListeners = Collections.synchronizedSet(HashSet<DownloadListener>())

  /**
   * The lambda reads contentDatabase only when the sink needs it, so this field can be built at
   * construction, before the lateinit database is assigned; it is passed to packageStore.update
   * and indexPackage.
   */
  val progressSink: BundleFilter = ProgressSink { contentDatabase }

  /**
   * The [OkHttpClient] handed to the [PackageStore].
   */
  val okHttpClient: OkHttpClient = OkHttpClient.Builder()
    .protocols(listOf(Protocol.HTTP_2, Protocol.HTTP_1_1))
    .addNetworkInterceptor(UserAgentBuilder.create("PK Android", applicationContext.getString(R.string.content_manager_version)))
    .socketFactory(HttpClientPlugin())
    .build()

  /**
   * Starts as UNINITIALIZED; awaitInitialization suspends callers until the initialize block moves
   * it on.
   */
  private var initializationState = MutableStateFlow(InitializationState.UNINITIALIZED)

  /**
   * Runs the interface's default handling first, then forwards the failure to every registered
   * download listener.
   */
  override fun onDownloadFailed(
    contentPackageDownloader: ContentPackageDownloader,
    contentPackage: ContentPackage,
    throwable: Throwable
  ) {
    super<DownloadListener>.onDownloadFailed(contentPackageDownloader, contentPackage, throwable)
    // A synchronized set still needs its own lock held while iterating; listeners run on the
    // calling thread while that lock is held, so a slow listener delays addDownloadListener.
    synchronized(downloadListeners) {
      for (listener in downloadListeners) {
        listener.onDownloadFailed(contentPackageDownloader, contentPackage, throwable)
      }
    }
  }

  /**
   * Unlike the other download callbacks, no default interface handling is called before forwarding
   * progress.
   */
  override fun onDownloadProgress(contentPackage: ContentPackage, progress: Int, downloadedBytes: Long, totalBytes: Long) {
    synchronized(downloadListeners) {
      for (listener in downloadListeners) {
        listener.onDownloadProgress(contentPackage, progress, downloadedBytes, totalBytes)
      }
    }
  }

  override fun onDownloadStarted(contentPackageDownloader: ContentPackageDownloader, contentPackage: ContentPackage) {
    super<DownloadListener>.onDownloadStarted(contentPackageDownloader, contentPackage)
    synchronized(downloadListeners) {
      for (listener in downloadListeners) {
        listener.onDownloadStarted(contentPackageDownloader, contentPackage)
      }
    }
  }

  /**
   * Listens to package event changes and forwards them to the listeners.
   */
  private fun listenForPackageChanges() {
    // Only StateChanged events are forwarded, always with null user data. If collection throws,
    // catch logs the error and the flow completes, so no later events are forwarded.
    packageStore.events
      .filterIsInstance<PackageEvent.StateChanged>()
      .onEach {
        notifyContentPackageStateChanged(it.contentPackage, it.oldState, it.newState, null)
      }
      .catch { throwable -> logger.error(throwable) { "Listening for package changes failed" } }
      .launchIn(scope)
  }

  /**
   * Moves this file to [targetFile], falling back to copy and delete when renaming fails.
   */
  private fun File.moveTo(targetFile: File): Boolean {
    // Returns true only after the file is at targetFile; a missing parent directory that cannot be
    // created, or any exception, yields false.
    try {
      val parentFile = targetFile.parentFile
      if (parentFile != null && !parentFile.exists() && !parentFile.mkdirs()) {
        return false
      }
      // Renaming is tried first; if it returns false, the code falls back to copying with
      // overwrite and then deleting the source.
      if (renameTo(targetFile)) {
        return true
      }
      if (copyRecursively(targetFile, true)) {
        deleteRecursively()
        return true
      }
    } catch (e: Exception) {
      logger.error(e) { "Could not move ${this@moveTo} to $targetFile" }
    }
    return false
  }

  override suspend fun addPackage(
    storageId: String,
    contentPackage: ContentPackage,
    packageBundles: List<PackageBundle>
  ): ContentPackage {
    // Returns the package as re-read from the store after adding it; checkNotNull throws
    // IllegalStateException if the store has no entry for the id.
    initializationState.awaitInitialization()
    logger.warn { "Adding package ${contentPackage.id} to storage $storageId" }
    // An unknown storage id fails with IllegalStateException before anything is written.
    val storage = storageManager.findStorage(storageId) ?: error("No storage with id $storageId")
    packageStore.add(storage, contentPackage, packageBundles)
    return checkNotNull(packageStore.getContentPackage(contentPackage.id))
  }

  /**
   * Records the new version, then reuses files from the old version directory instead of
   * downloading them again. Afterwards it marks the version complete if every file is present, and
   * finally removes the old directory.
   */
  override suspend fun updatePackage(contentPackage: ContentPackage, packageBundles: List<PackageBundle>) {
    initializationState.awaitInitialization()

    logger.trace { "Updating package ${contentPackage.id}" }

    val packageId = contentPackage.id

    val oldPackage = packageStore.getContentPackage(packageId) ?: error("No old version found")
    // Updating to the same version number is rejected, since the old and new version directories
    // would be the same.
    if (oldPackage.version == contentPackage.version) {
      error("Cannot update to same version (old: ${oldPackage.version}, new: ${contentPackage.version})")
    }

    // Both version directories below come from this storage, so an update keeps the package on its
    // current storage.
    val oldStorage = packageStore.getStorageForPackage(packageId) ?: error("No storage for old package found")

    packageStore.update(contentPackage, packageBundles, progressSink)

    val newState = packageStore.getContentPackageFiles(contentPackage)
    val oldDirectory = oldStorage.getVersionDir(packageId, oldPackage.version)
    val newDirectory = oldStorage.getVersionDir(packageId, contentPackage.version)
    for (newPackageFile in newState) {
      val oldFile = File(oldDirectory, newPackageFile.path)
      // A file is reused only if an old copy exists with the same size and the new entry has a
      // checksum that the old file matches. Files without a checksum are never reused.
      if (!oldFile.exists() || oldFile.length() != newPackageFile.size) {
        continue
      }
      if (!newPackageFile.hasChecksum() || !newPackageFile.verifyChecksum(oldFile)) {
        continue
      }
      // For example, if the old and new versions both list a file of 100 bytes with matching
      // checksums, the file is moved from the old to the new version directory and marked
      // COMPLETE.
      logger.warn { "Reusing unchanged file ${newPackageFile.path}" }
      val newFile = File(newDirectory, newPackageFile.path)
      val moved = oldFile.moveTo(newFile)
      if (!moved) {
        logger.debug { "Could not move $oldFile to $newFile" }
        continue
      }
      packageStore.setStateForPackageFile(newPackageFile, FileState.COMPLETE)
    }

    // The completion check compares only existence and size, not checksums; if any file is
    // missing, the version state is left unchanged here.
    if (newState.all { File(newDirectory, it.path).run { exists() && length() == it.size } }) {
      packageStore.setStateForContentVersion(contentPackage, PackageInstallState.COMPLETE)
    }

    // Files that were not moved are deleted with the old version, so they must be downloaded again
    // for the new version.
    oldDirectory.deleteRecursively()
  }

  override suspend fun removePackage(contentId: String, version: Int) {
    // The database entry for the version is removed in finally, so it is dropped even if deleting
    // the storage or cache directories throws.
    withContext(Dispatchers.IO) {
      initializationState.awaitInitialization()
      try {
        // If no storage is recorded for the package, the storage directory step is skipped and
        // only the cache directory is cleaned.
        packageStore.getStorageForPackage(contentId)?.let {
          it.getVersionDir(contentId, version).deleteRecursively()
        }
        applicationContext.getContentDir(contentId, version).run {
          if (exists() && !deleteRecursively()) {
            logger.debug { "Could not delete cache directory" }
          }
        }
      } finally {
        packageStore.removeVersion(contentId, version)
      }
    }
  }

  override suspend fun getStorage(id: String): Storage? {
    initializationState.awaitInitialization()
    return storageManager.getStorage(id)
  }

  override suspend fun getStorages(): List<Storage> {
    initializationState.awaitInitialization()
    return storageManager.getStorages()
  }

  override suspend fun getInternalStorage(): Storage {
    // first throws NoSuchElementException when no storage of type INTERNAL is listed.
    return getStorages().first { it.type == StorageType.INTERNAL }
  }

  override suspend fun isStorageAvailable(storage: Storage): Boolean {
    initializationState.awaitInitialization()
    return storageManager.isAvailable(storage)
  }

  /**
   * Same result as getPackageState, which performs the initialization wait.
   */
  override suspend fun getPackageStateFor(contentId: String, contentVersion: Int): PackageState? {
    return getPackageState(contentId, contentVersion)
  }

  override suspend fun getDownloads(): List<PackageDownload> {
    initializationState.awaitInitialization()
    return contentDatabase.packageDownloadDao().getAllPackages()
  }

  override suspend fun getPackageState(contentId: String, contentVersion: Int): PackageState? {
    initializationState.awaitInitialization()
    return packageStore.getPackageState(contentId, contentVersion)
  }

  override suspend fun getContentPackageFilesWithState(contentId: String, version: Int): List<PackageFileWithState> {
    initializationState.awaitInitialization()
    return packageStore.getContentPackageFilesWithState(contentId, version)
  }

  override suspend fun getPackage(contentId: String): ContentPackage? {
    initializationState.awaitInitialization()
    return contentDatabase.packageDao().getById(contentId)
  }

  override suspend fun updateDownloadTimestamp(contentId: String) {
    initializationState.awaitInitialization()
    packageStore.updateDownloadTimestamp(contentId, System.currentTimeMillis())
  }

  override suspend fun findPackageByPartialId(partialId: String): ContentPackage? {
    initializationState.awaitInitialization()
    return contentDatabase.packageDao().getFirstByIdLike(partialId)
  }

  override suspend fun getPackages(): List<ContentPackage> {
    initializationState.awaitInitialization()
    return contentDatabase.packageDao().getAll()
  }

  override suspend fun getPackageIds(): List<String> {
    initializationState.awaitInitialization()
    return contentDatabase.packageDao().getIds()
  }

  override suspend fun getAvailableStorages(): List<Storage> {
    return withContext(Dispatchers.IO) {
      initializationState.awaitInitialization()
      storageManager.getAvailableStorages()
    }
  }

  override suspend fun indexPackageNow(contentId: String) {
    initializationState.awaitInitialization()
    // Unknown content ids return silently without indexing.
    val contentPackage = packageStore.getContentPackage(contentId) ?: return
    logger.trace { "Indexing package ${contentPackage.id}" }
    packageStore.indexPackage(contentPackage, progressSink)
  }

  /**
   * Gives same-module code the store only after initialization has completed.
   */
  internal suspend fun packageStore(): PackageStore {
    initializationState.awaitInitialization()
    return packageStore
  }

  /**
   * Not suspending, so the provider can be created at any time. The suspend lambdas it receives
   * wait for initialization on each call before resolving the downloader or database.
   */
  override fun getContentProviderForPackage(contentId: String): PackageContentProvider {
    val contentPackageDownloaderProvider = suspend {
      initializationState.awaitInitialization()
      downloadManager.getContentPackageDownloaderById(contentId)
    }
    val contentDatabaseProvider = suspend {
      initializationState.awaitInitialization()
      contentDatabase
    }
    return DefaultContentProvider(this, contentPackageDownloaderProvider, contentDatabaseProvider, contentId)
  }

  override suspend fun getPackagesForStorage(storageId: String): List<ContentPackage> {
    initializationState.awaitInitialization()
    return contentDatabase.packageDao().getByStorageId(storageId)
  }

  override suspend fun getCompletePackagesForStorage(storageId: String): List<ContentPackage> {
    initializationState.awaitInitialization()
    return contentDatabase.packageDao().getByStorageIdAndState(storageId, PackageInstallState.COMPLETE)
  }

  override suspend fun movePackages(
    contentPackages: List<ContentPackage>,
    toStorage: Storage
  ): Flow<ContentManager.MoveOperation> {
    // Cold flow: nothing moves until it is collected, and it then runs on the private dispatcher.
    // For three packages it emits progress 0/3, 1/3, 2/3 and 3/3.
    return flow {
      initializationState.awaitInitialization()

      val storageDao = contentDatabase.storageDao()
      val newStorage = requireNotNull(storageDao.loadStorage(toStorage.id))
      // The target is checked once, before any package is touched; an unavailable target fails
      // with IllegalStateException and nothing is emitted.
      if (!storageManager.isAvailable(newStorage)) {
        error("toStorage is not available")
      }
      try {
        emit(ContentManager.MoveOperation(true, 0, contentPackages.size))
        contentPackages.forEachIndexed { index, contentPackage ->
          logger.info { "Moving package ${contentPackage.id} (${index + 1}/${contentPackages.size})" }
          val oldStorage = requireNotNull(storageDao.loadStorage(contentPackage.storageId))
          val oldDirectory = oldStorage.getPackageStorageDir(contentPackage)
          val newDirectory = newStorage.getPackageStorageDir(contentPackage)
          // marks an unfinished move next to the target directory
          val moveMarker = File(newDirectory.parentFile?.apply { mkdirs() }, newDirectory.name + ".moving")
          if (!moveMarker.exists() && !moveMarker.createNewFile()) {
            throw IOException("Could not create move marker")
          }
          // copyRecursively overwrites existing files, so leftovers from an earlier interrupted
          // move are replaced.
          if (!oldDirectory.copyRecursively(newDirectory, true)) {
            throw IOException("Could not copy $oldDirectory to $newDirectory")
          }
          // The database is switched to the new storage only after the copy succeeds, and the old
          // files are deleted only after that.
          packageStore.setStorageForPackage(contentPackage, newStorage)
          if (!moveMarker.delete()) {
            throw IOException("Could not delete move marker")
          }
          oldDirectory.deleteRecursively()
          emit(ContentManager.MoveOperation(true, index + 1, contentPackages.size))
        }
      } catch (e: Exception) {
        // Errors are logged and rethrown, which ends the flow; packages already moved stay on the
        // new storage.
        logger.error(e) { "Moving packages to $newStorage failed" }
        throw e
      }
    }.flowOn(dispatcher)
  }

  override suspend fun startDownload(contentId: String, url: String?) {
    withContext(Dispatchers.IO) {
      initializationState.awaitInitialization()
      logger.info { "Starting download of $contentId" }
      downloadManager.startDownload(contentId, url)
    }
  }

  /**
   * Returns whether the download manager accepted the pause. If it did, this suspends until the
   * downloader reports PAUSED or CANCELLED; otherwise it returns at once without waiting.
   */
  override suspend fun pauseDownload(contentId: String): Boolean {
    initializationState.awaitInitialization()
    logger.trace { "Pausing download of $contentId" }
    val paused = downloadManager.pauseDownload(contentId)
    if (paused) {
      waitForDownloadStop(contentId)
    }
    return paused
  }

  override suspend fun getContentPackageDownloader(contentId: String): ContentPackageDownloader {
    initializationState.awaitInitialization()
    return downloadManager.getContentPackageDownloaderById(contentId)
  }

  /**
   * The backing set ignores a listener that is already registered, judged by equals.
   */
  override fun addDownloadListener(listener: DownloadListener) {
    synchronized(downloadListeners) {
      downloadListeners.add(listener)
    }
  }

  override fun addContentManagerListener(listener: ContentManagerListener) {
    synchronized(contentManagerListeners) {
      contentManagerListeners.add(listener)
    }
  }

  /**
   * Notify the [ContentManagerListener]s of the content package state change.
   *
   * @param contentPackage the changed content package
   * @param previousState the previous content state
   * @param newState the new content state
   */
  private fun notifyContentPackageStateChanged(
    contentPackage: ContentPackage,
    previousState: PackageState,
    newState: PackageState,
    userData: Any?
  ) {
    // Listeners are called on the thread that emitted the event, while the set's lock is held.
    synchronized(contentManagerListeners) {
      for (listener in contentManagerListeners) {
        listener.onContentPackageStateChanged(contentPackage, previousState, newState, userData)
      }
    }
  }

  /**
   * Runs the interface's default handling before forwarding the completion to every download
   * listener.
   */
  override fun onDownloadFinished(contentPackageDownloader: ContentPackageDownloader, contentPackage: ContentPackage) {
    super<DownloadListener>.onDownloadFinished(contentPackageDownloader, contentPackage)
    synchronized(downloadListeners) {
      for (listener in downloadListeners) {
        listener.onDownloadFinished(contentPackageDownloader, contentPackage)
      }
    }
  }

  override fun setDelegate(delegate: ContentManagerDelegate?) {
    this.listener = delegate
  }

  /**
   * Waits until the [ContentPackageDownloader] reached the state [ContentPackageDownloaderState.PAUSED] or
   * [ContentPackageDownloaderState.CANCELLED]. It returns immediately if it is already in those states.
   *
   * @param contentId the content id of the item the downloader refers to
   */
  private suspend fun waitForDownloadStop(contentId: String) {
    val downloader = getContentPackageDownloader(contentId)
    // first suspends until a matching state is seen and then stops collecting.
    downloader.getStateFlow().first { state ->
      state == ContentPackageDownloaderState.PAUSED || state is ContentPackageDownloaderState.CANCELLED
    }
  }

  suspend fun initialize() {
    // Builds the Room database "content.db" with its migrations, creates the components with this
    // manager passed in, and hands them to the internal overload, all on the private dispatcher.
    withContext(dispatcher) {
      val contentDatabase = Room.databaseBuilder(
          applicationContext,
          ContentDatabase::class.java,
          "content.db",
        )
        .addMigrations(AddFailureCauseMigration)
        .addMigrations(PackageBundlesUrlMigration)
        .addMigrations(PackagesFailureCauseMigration)
        .addMigrations(ResetStatesMigration)
        .addMigrations(AddGroupKeyMigration)
        .build()
      val storageEnumerator = AndroidStorageEnumerator(applicationContext)
      val storageManager = AndroidStorageManager(applicationContext, contentDatabase, storageEnumerator, dispatcherProvider)
      val packageStore = PackageStore(this@AndroidContentManager, storageManager, contentDatabase, okHttpClient, dispatcherProvider)
      val downloadManager = DownloadManager(
        applicationContext, this@AndroidContentManager, contentDatabase, ConnectivityServiceImpl(applicationContext), dispatcherProvider = dispatcherProvider)
      initialize(contentDatabase, storageManager, packageStore, downloadManager)
    }
  }

  /**
   * Accepts already-built components, so the same wiring can run with different instances. Fields
   * are assigned first; then storage, the package store, the event listener and the download
   * manager start in that order, within the state's initialization block.
   */
  internal suspend fun initialize(
    contentDatabase: ContentDatabase,
    storageManager: StorageManager,
    packageStore: PackageStore,
    downloadManager: DownloadManager
  ) {
    initializationState.initialize(stateMutex) {
      this@AndroidContentManager.storageManager = storageManager
      this@AndroidContentManager.packageStore = packageStore
      this@AndroidContentManager.contentDatabase = contentDatabase
      this@AndroidContentManager.downloadManager = downloadManager
      storageManager.initialize()
      packageStore.initialize()
      listenForPackageChanges()
      downloadManager.initialize()
    }
  }

  /**
   * Returns the package store's event flow directly, without the initialization wait used by other
   * operations.
   */
  override fun getPackageEvents(): Flow<PackageEvent> {
    return packageStore.events
  }

  override fun getStorageEvents(): SharedFlow<StorageManager.StorageEvent> {
    return storageManager.getStorageEvents()
  }

  /**
   * KLogging supplies the logger used throughout the class.
   */
  companion object : mu.KLogging() {

    private var sharedInstance: AndroidContentManager? = null

    @JvmStatic
    @Synchronized
    fun getInstance(appContext: Context): AndroidContentManager {
      var manager = sharedInstance
      if (manager == null) {
        manager = AndroidContentManager(appContext.applicationContext)
        sharedInstance = manager
      }
      return manager
    }
  }
}
