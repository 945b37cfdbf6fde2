/*
 * Keeps WorkManager jobs in step with the download rows in the content database, and hands out one
 * downloader per package, version and storage. After initialize runs, a flow of download rows
 * drives scheduleDownloads. That flow drops repeated lists and waits one second for changes to
 * settle. scheduleDownloads cancels work that no row owns, cancels work for paused downloads and
 * enqueues work for queued ones. startDownload and pauseDownload only change rows; the observer
 * then turns those changes into work. Downloaders are cached in a mutex-guarded map, and their
 * listener callbacks are logged and then forwarded to AndroidContentManager.
 */
package com.raltalor.purple.android.content.manager.downloads

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkQuery
import com.raltalor.purple.android.commons.connectivity.ConnectivityService
import com.raltalor.purple.android.commons.ktx.createScope
import com.raltalor.purple.android.content.DownloadState
import com.raltalor.purple.android.content.InitializationState
import com.raltalor.purple.android.content.initialize
import com.raltalor.purple.android.content.manager.AndroidContentManager
import com.raltalor.purple.android.R.string as StringResources
import com.raltalor.purple.android.content.manager.database.ContentDatabase
import com.raltalor.purple.android.content.manager.database.ContentPackage
import com.raltalor.purple.android.content.manager.database.Storage
import dispatchers.DispatcherProvider
import coroutines.GuardedState
import content.manager.ContentManagerDownloadListener
import content.manager.ContentPackageDownloader
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.Locale
import app.content.dao.Download
import app.content.dao.PackageDownload
import mu.KLogging
import kotlin.time.ExperimentalTime
import kotlin.time.measureTimedValue

internal class DownloadManager(
  private val context: Context,
  private val androidContentManager: AndroidContentManager,
  private val contentDatabase: ContentDatabase,
  private val connectivityService: ConnectivityService,
  private val workManagerAdapter: WorkManagerAdapter = DefaultWorkManagerAdapter(androidContentManager),
  dispatcherProvider: DispatcherProvider
) {

  companion object : KLogging()

  /**
   * Cache of downloaders by package key; the code here only adds entries and never removes them,
   * so each downloader lives as long as this manager.
   */
  data class State(
    val downloaders: MutableMap<ContentPackageId, ContentPackageDownloader> = mutableMapOf()
  )

  /**
   * Storage id is part of the key, so the same package version in two storages gets two separate
   * downloaders.
   */
  data class ContentPackageId(
    val contentId: String,
    val contentVersion: Int,
    val storageId: String
  )

  /**
   * The DAOs are fetched from the database only on first use, not when the manager is constructed.
   */
  private val packageDaoLazy = lazy {
    contentDatabase.packageDao()
  }

  private val packageDao
    get() = packageDaoLazy.value

  private val storageDaoLazy = lazy {
    contentDatabase.storageDao()
  }

  private val storageDao
    get() = storageDaoLazy.value

  private val packageDownloadDaoLazy = lazy {
    contentDatabase.packageDownloadDao()
  }

  private val packageDownloadDao
    get() = packageDownloadDaoLazy.value

  /**
   * The map inside is read and changed only while holding this mutex (see
   * getContentPackageDownloader).
   */
  private val downloaderState = GuardedState(
    Mutex(),
    State()
  )

  /**
   * Paired with initializationState so that concurrent or repeated initialize calls go through one
   * guarded path.
   */
  private val initMutex = Mutex()

  private val initializationState = MutableStateFlow(InitializationState.UNINITIALIZED)

  /**
   * A SupervisorJob keeps one failed child coroutine from cancelling the others started in the
   * scope built from it.
   */
  private val job = SupervisorJob()

  private val dispatcher = dispatcherProvider.createDispatcher("DownloadScheduler")

  private val scope = job.createScope(dispatcher)

  /**
   * The listener adds logging only; every callback is passed on to androidContentManager with the
   * same arguments.
   */
  private fun createDownloader(
    contentPackage: ContentPackage,
    storage: Storage
  ): ContentPackageDownloader {
    return ContentPackageDownloaderImpl(
      androidContentManager,
      contentPackage,
      connectivityService,
      storage,
      object : ContentManagerDownloadListener {
        override fun onDownloadFailed(
          contentPackageDownloader: ContentPackageDownloader,
          contentPackage: ContentPackage,
          throwable: Throwable
        ) {
          logger.debug { "[${contentPackage.id}] onDownloadError -> $throwable" }
          androidContentManager.onDownloadFailed(
            contentPackageDownloader,
            contentPackage,
            throwable
          )
        }

        override fun onDownloadProgress(
          contentPackage: ContentPackage,
          percent: Int,
          bytesPerSecond: Long,
          secondsRemaining: Long
        ) {
          logger.trace {
            "[${contentPackage.id}] onDownloadProgress: $percent% / ${formatBytes(
              bytesPerSecond
            )}/s / ${secondsRemaining}s"
          }
          androidContentManager.onDownloadProgress(
            contentPackage,
            percent,
            bytesPerSecond,
            secondsRemaining
          )
        }

        override fun onDownloadStarted(
          contentPackageDownloader: ContentPackageDownloader,
          contentPackage: ContentPackage
        ) {
          logger.trace {
            "[${contentPackage.id}] onDownloadStart"
          }
          androidContentManager.onDownloadStarted(contentPackageDownloader, contentPackage)
        }

        override fun onDownloadFinished(
          contentPackageDownloader: ContentPackageDownloader,
          contentPackage: ContentPackage
        ) {
          logger.trace {
            "[${contentPackage.id}] onDownloadStop"
          }
          androidContentManager.onDownloadFinished(contentPackageDownloader, contentPackage)
        }
      }
    )
  }

  /**
   * Returns the cached downloader for the package's key, or creates and caches one. Throws
   * IllegalArgumentException when no storage is given and none is found for the package's
   * storageId.
   */
  private suspend fun getContentPackageDownloader(
    contentPackage: ContentPackage,
    storage: Storage? = null
  ): ContentPackageDownloader {
    val mutex = downloaderState.mutex
    mutex.withLock {
      val state = downloaderState.state
      // The storage lookup and getOrPut both run under the lock, so two callers asking for the
      // same package at once get the same downloader instead of two.
      val actualStorage = storage ?: storageDao.loadStorage(contentPackage.storageId)
      ?: throw IllegalArgumentException("No storage found for $contentPackage")
      val key = ContentPackageId(contentPackage.id, contentPackage.version, actualStorage.id)
      return state.downloaders.getOrPut(key) {
        createDownloader(contentPackage, actualStorage)
      }
    }
  }

  @OptIn(ExperimentalTime::class)
  private suspend fun scheduleDownloads(downloads: List<Download>) {
    logger.info {
      "[scheduleDownloads] $downloads"
    }
    val query = WorkQuery.Builder.fromTags(listOf(DownloadWorker::class.java.name))
      .addStates(listOf(WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING, WorkInfo.State.BLOCKED)).build()

    val (infos, duration) = measureTimedValue {
      workManagerAdapter.getWorkInfos(query)
    }
    logger.debug {
      "Querying work took: ${duration.inWholeMilliseconds}ms"
    }
    // An empty row list means no download is wanted, so every matching job is cancelled in the
    // else branch.
    if (downloads.isNotEmpty()) {
      logger.debug {
        "[scheduleDownloads] Infos: $infos"
      }
      // Work whose tags match no current row's package tag is orphaned, for example after its row
      // was deleted, and is cancelled.
      val ownedTags = downloads.map { getDownloadTag(it) }.toSet()
      infos.filter { info ->
        info.tags.none { it in ownedTags }
      }.forEach { info ->
        logger.debug {
          "[scheduleDownloads] Cancel orphaned work: $info"
        }
        workManagerAdapter.cancelWorkById(info.id)
      }
      // Only downloads already in DOWNLOADING have work to stop; a paused download that is still
      // QUEUED is simply left out of downloadsToStart below.
      val pausedDownloads = downloads.filter {
        it.state == DownloadState.DOWNLOADING && it.paused
      }
      val pausedDownloadsWithInfo = pausedDownloads.mapNotNull { download ->
        val tag = getDownloadTag(download)
        infos.firstOrNull { tag in it.tags }?.let { download to it }
      }
      pausedDownloadsWithInfo.forEach { (download, info) ->
        logger.debug {
          "[scheduleDownloads] Pausing download: $download"
        }
        workManagerAdapter.cancelWorkById(info.id)
      }
      // A download is started only if it is QUEUED, not paused, and has no unfinished work with
      // its tag, so a row seen again does not get a second job.
      val downloadsToStart = downloads.mapNotNull { download ->
        if (download.state != DownloadState.QUEUED || download.paused) {
          null
        } else {
          val tag = getDownloadTag(download)
          if (infos.any { info ->
              !info.state.isFinished && tag in info.tags
            }
          ) {
            null
          } else {
            download to buildWorkRequest(download)
          }
        }
      }.groupBy { it.first.groupKey }
      // Downloads with a null groupKey fall into one null group and are named by package id
      // instead.
      downloadsToStart.forEach { (group, downloads) ->
        downloads.forEachIndexed { index, (download, request) ->
          logger.debug {
            "[scheduleDownloads] Starting download: $download"
          }
          // Downloads of a group are spread over up to four unique work chains
          val name =
            group?.let {
              "${it}_${index % 4}"
            } ?: download.packageId

          logger.debug {
            "[scheduleDownloads] Starting download: $download, name: $name"
          }
          // APPEND_OR_REPLACE adds the request to the end of any chain already using this name, or
          // starts a new chain if the old one failed or was cancelled.
          workManagerAdapter.enqueueUniqueWork(
            name,
            ExistingWorkPolicy.APPEND_OR_REPLACE,
            request
          )
        }
      }
    } else {
      infos.forEach { info ->
        logger.debug {
          "[scheduleDownloads] Stopping download: $info"
        }
        workManagerAdapter.cancelWorkById(info.id)
      }
    }
    logger.info {
      "[scheduleDownloads] done"
    }
  }

  /**
   * This tag links a database row to its work; buildWorkRequest adds it, and scheduleDownloads
   * uses it to find a row's work.
   */
  private fun getDownloadTag(download: Download): String {
    return "ContentPackage=${download.packageId}"
  }

  /**
   * Channels exist only from API 26 on; the channel is created once and left as is if it already
   * exists.
   */
  private fun ensureNotificationChannel() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
      if (notificationManager.getNotificationChannel("CHANNEL_ID_DOWNLOADS") == null) {
        val notificationChannel = NotificationChannel(
          "CHANNEL_ID_DOWNLOADS",
          context.getString(StringResources.channel_name_downloads),
          NotificationManager.IMPORTANCE_LOW
        )
        notificationManager.createNotificationChannel(notificationChannel)
      }
    }
  }

  @OptIn(FlowPreview::class, ExperimentalCoroutinesApi::class)
  private fun startListeningForChanges() {
    packageDownloadDao.observeDownloads()
      .distinctUntilChanged()
      .debounce(1_000)
      .mapLatest { downloads ->
        try {
          scheduleDownloads(downloads)
        } catch (e: Exception) {
          logger.error(e) {
            "Error during scheduling of downloads: ${e.message}"
          }
        }
      }.catch { throwable ->
        logger.error(throwable) { "Error: ${throwable.message}" }
      }
      .launchIn(scope)
  }

  /**
   * The worker receives the package id under "contentId" and runs only while a network connection
   * is present.
   */
  private fun buildWorkRequest(download: Download): OneTimeWorkRequest {
    return OneTimeWorkRequest.Builder(DownloadWorker::class.java)
      .setInputData(
        Data.Builder().putString("contentId", download.packageId).build()
      )
      .setConstraints(
        Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
      )
      .addTag("Owner=ContentManager")
      .addTag(getDownloadTag(download))
      .addTag("Group=${download.groupKey}")
      .build()
  }

  /**
   * Uses 1024-based steps, for example 1536 gives "1.50 KB" and 1023 gives "1023 B"; the decimal
   * separator follows the default locale.
   */
  fun formatBytes(bytes: Long): String {
    return when {
      bytes >= 1024 * 1024 * 1024 -> String.format(
        Locale.getDefault(),
        "%.2f GB",
        bytes / (1024f * 1024f * 1024f)
      )

      bytes >= 1024 * 1024 -> String.format(
        Locale.getDefault(),
        "%.2f MB",
        bytes / (1024f * 1024f)
      )

      bytes >= 1024 -> String.format(Locale.getDefault(), "%.2f KB", bytes / 1024f)
      else -> String.format(Locale.getDefault(), "%d B", bytes)
    }
  }

  /**
   * Throws IllegalArgumentException if the package row is missing; the downloader uses the
   * package's own storage.
   */
  suspend fun getContentPackageDownloaderById(contentId: String): ContentPackageDownloader {
    val contentPackage = packageDao.getById(contentId)
    ?: throw IllegalArgumentException("No package found for $contentId")
    return getContentPackageDownloader(contentPackage)
  }

  /**
   * Returns false when either the package or its download row is missing; otherwise it sets the
   * paused flag and returns true, after waiting for the downloader to stop only when waitForPause
   * is set.
   */
  suspend fun pauseDownload(contentId: String, waitForPause: Boolean = true): Boolean {
    val contentPackage = packageDao.getById(contentId)
    if (contentPackage == null) {
      return false
    }
    val contentPackageId = contentPackage.id
    val contentPackageVersion = contentPackage.version
    val download = packageDownloadDao.findPackage(contentPackageId, contentPackageVersion)
    if (download == null) {
      return false
    }

    // A FAILED download is moved back to QUEUED before pausing, so after it is resumed it goes
    // through normal scheduling.
    download.state.takeIf { it == DownloadState.FAILED }?.let {
      packageDownloadDao.setState(contentPackageId, contentPackageVersion, DownloadState.QUEUED)
    }

    // Only the row changes here; the observer then cancels the running work, because the row is
    // DOWNLOADING and paused.
    packageDownloadDao.setPaused(contentPackageId, contentPackageVersion, true)

    if (!waitForPause) {
      return true
    }

    val downloader = getContentPackageDownloader(contentPackage)
    // Suspends until the downloader's isDownloading flow emits false.
    downloader.isDownloading.first { !it }

    return true
  }

  /**
   * A new row is inserted as QUEUED with the group key. An existing row is unpaused, set to
   * QUEUED, given the new group key (which may be null) and has its failure cause cleared. Work is
   * enqueued later by the observer, not here.
   */
  suspend fun startDownload(contentId: String, groupKey: String?) {
    val contentPackage = packageDao.getById(contentId)
    ?: throw IllegalArgumentException("Package not found")
    val contentPackageId = contentPackage.id
    val contentPackageVersion = contentPackage.version
    val download = packageDownloadDao.findPackage(contentPackageId, contentPackageVersion)
    if (download == null) {
      packageDownloadDao.insertIfAbsent(
        PackageDownload(
          packageId = contentPackageId,
          packageVersion = contentPackageVersion,
          state = DownloadState.QUEUED,
          groupKey = groupKey
        )
      )
    } else {
      packageDownloadDao.setGroupKey(contentPackageId, contentPackageVersion, groupKey)
      packageDownloadDao.setPaused(
        contentPackageId,
        contentPackageVersion,
        false
      )
      packageDownloadDao.setState(
        contentPackageId,
        contentPackageVersion,
        DownloadState.QUEUED
      )
      packageDao.clearFailureCause(contentPackageId, contentPackageVersion)
    }
  }

  /**
   * Runs the DAO's requeueRunningDownloads on the rows before any scheduling.
   */
  private suspend fun refreshDownloadStates() {
    packageDownloadDao.requeueRunningDownloads()
  }

  /**
   * Rows are refreshed before the observer starts, so its first pass sees the refreshed states;
   * the channel exists before any worker is enqueued.
   */
  suspend fun initialize() {
    initializationState.initialize(initMutex) {
      logger.warn { "initialize DownloadManager" }
      refreshDownloadStates()
      ensureNotificationChannel()
      startListeningForChanges()
      logger.trace { "initialize DownloadManager done" }
    }
  }
}
