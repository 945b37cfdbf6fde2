/*
 * Drives the download of one package version. downloadPackage indexes the package when needed and
 * checks free space through prepareDownload, downloads every file not yet complete with a bounded
 * number in flight, and marks the package complete once the store reports nothing missing. Each
 * file goes through downloadPkar or downloadBundle and then install, which records it complete
 * only after it sits in the package directory. The state flow is paused by default, DOWNLOADING
 * during a run and CANCELLED with the cause after a failure, while progress goes to the listener
 * and the store through the progress reporter.
 */
package com.raltalor.purple.android.content.manager.downloads

import app.content.dao.ContentPackageFile
import app.content.dao.getPackageStorageDir
import app.content.dao.hasChecksum
import app.content.dao.toPackageFile
import app.content.dao.verifyChecksum
import com.raltalor.purple.android.commons.connectivity.ConnectivityService
import com.raltalor.purple.android.commons.network.OfflineException
import com.raltalor.purple.android.content.DownloadException
import com.raltalor.purple.android.content.DownloadState
import com.raltalor.purple.android.content.FileState
import com.raltalor.purple.android.content.NotEnoughFreeSpaceException
import com.raltalor.purple.android.content.PackageInstallState
import com.raltalor.purple.android.content.manager.AndroidContentManager
import com.raltalor.purple.android.content.manager.DownloadTask
import com.raltalor.purple.android.content.manager.FileDownloader
import com.raltalor.purple.android.content.manager.PackageStore
import com.raltalor.purple.android.content.manager.TachometerInputStream
import com.raltalor.purple.android.content.manager.database.ContentPackage
import com.raltalor.purple.android.content.manager.database.PackageBundle
import com.raltalor.purple.android.content.manager.database.Storage
import com.raltalor.purple.android.content.manager.toBundleFileName
import com.raltalor.purple.android.content.manager.toFailureCause
import com.raltalor.purple.android.content.manager.unwrapDownloadException
import com.raltalor.xar.HttpXarSource
import content.manager.ContentManagerDownloadListener
import content.manager.ContentPackageDownloader
import content.manager.ContentPackageDownloaderState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * Downloads the missing files of one package version into [storage]: files of pkar bundles are
 * read out of the xar archive on the content host, asset bundles are fetched whole. Each file is
 * written to a temporary file, checked against its checksum and then moved into the package
 * directory.
 */
class ContentPackageDownloaderImpl internal constructor(
    private val androidContentManager: AndroidContentManager,
    val contentPackage: ContentPackage,
    private val connectivityService: ConnectivityService,
    private val storage: Storage,
    private val listener: ContentManagerDownloadListener,
) : ContentPackageDownloader {

    /**
     * downloadPackage sets DOWNLOADING for its run and returns to PAUSED on success or
     * cancellation; any other failure leaves CANCELLED with the cause.
     */
    private val state = MutableStateFlow<ContentPackageDownloaderState>(ContentPackageDownloaderState.PAUSED)

    /**
     * Derived from state, so it turns false on a pause and on a failure alike.
     */
    override val isDownloading: Flow<Boolean> = state.map { it == ContentPackageDownloaderState.DOWNLOADING }

    override fun getStateFlow(): StateFlow<ContentPackageDownloaderState> = state

    /** Files being downloaded; on the same storage, so finished files are moved by renaming. */
    val tempDir: File get() = File(storage.file, ".tmp")

    /**
     * Recomputed on every read from the storage and the package rather than cached.
     */
    private val packageDirectory: File get() = storage.getPackageStorageDir(contentPackage)

    /**
     * Built on first use only, so a downloader that only reads pkar entries never creates one.
     */
    private val fileDownloader by lazy { FileDownloader(androidContentManager.okHttpClient) }

    /**
     * One archive source per bundle id, shared by the parallel downloads; downloadPkar reuses it
     * for later files of the same bundle.
     */
    private val xarSources = ConcurrentHashMap<String, HttpXarSource>()

    /**
     * Outlives each download call; the supervisor job keeps one failed progress write from
     * cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    val progressReporter = ProgressReporter()

    internal suspend fun getPackageStore(): PackageStore = androidContentManager.packageStore()

    /**
     * Indexes the package when that has not been done, and checks that the missing files fit
     * into the storage.
     */
    suspend fun prepareDownload() {
        val store = getPackageStore()
        val installState = store.packageDao.getInstallState(contentPackage.id, contentPackage.version)
        // Only a package that was added but never indexed, or whose indexing failed, is indexed
        // here; any other state keeps its existing file list.
        if (installState == PackageInstallState.ADDED || installState == PackageInstallState.INDEXING_FAILED) {
            store.indexPackage(contentPackage, androidContentManager.progressSink)
        }
        // E.g. two missing files of 300 and 700 bytes need 1000 bytes; more than the usable space
        // throws before anything is written.
        val neededSpace = missingFiles().sumOf { it.size }
        val freeSpace = storage.usableSpace
        if (neededSpace > freeSpace) {
            throw NotEnoughFreeSpaceException(neededSpace, freeSpace)
        }
    }

    /**
     * Runs on the IO dispatcher and rethrows every exception after updating state, so callers such
     * as the worker still see the failure.
     */
    override suspend fun downloadPackage() = withContext(Dispatchers.IO) {
        val store = getPackageStore()
        state.value = ContentPackageDownloaderState.DOWNLOADING
        try {
            // Checked first so an offline attempt fails at once and goes through the failure
            // branch below like any other error.
            if (!connectivityService.isConnected()) {
                throw DownloadException(OfflineException("Cannot download ${contentPackage.id} while offline"))
            }
            prepareDownload()
            store.setDownloadState(contentPackage, DownloadState.DOWNLOADING)
            listener.onDownloadStarted(this@ContentPackageDownloaderImpl, contentPackage)
            // Sorted by the comparator before launching, so files are started in that order.
            val files = missingFiles().sortedWith(DescendingFileComparator())
            val bundles = store.getPackageBundles(contentPackage).associateBy { it.id }
            // The byte total is at least 1, so a set of only empty files still gives the task a
            // positive total; e.g. two 0-byte files give 1.
            val task = DownloadTask(files.sumOf { it.size }.coerceAtLeast(1), ProgressForwarder(this@ContentPackageDownloaderImpl))
            // Created with PARALLEL_DOWNLOADS permits and handed to every launched download.
            val semaphore = Semaphore(PARALLEL_DOWNLOADS)
            // coroutineScope returns only once every launched download has finished; the first
            // failure cancels the others and is rethrown into the catch below.
            coroutineScope {
                files.forEach { file ->
                    launch { permittedDownload(semaphore, this@ContentPackageDownloaderImpl, file, bundles, task, fileDownloader) }
                }
            }
            // Reached only when all downloads ended without error; completeness is rechecked
            // against the store, not the local list.
            verifyDownloadedFiles()
            // The store is updated before PAUSED and the finish are published.
            store.removeDownload(contentPackage)
            state.value = ContentPackageDownloaderState.PAUSED
            listener.onDownloadFinished(this@ContentPackageDownloaderImpl, contentPackage)
        } catch (e: CancellationException) {
            state.value = ContentPackageDownloaderState.PAUSED
            throw e
        } catch (e: Exception) {
            // The unwrapped cause is what gets recorded, published and passed to the listener,
            // while the original exception is the one rethrown.
            val cause = e.unwrapDownloadException()
            store.setDownloadFailed(contentPackage, cause.toFailureCause())
            state.value = ContentPackageDownloaderState.CANCELLED(cause)
            listener.onDownloadFailed(this@ContentPackageDownloaderImpl, contentPackage, cause)
            throw e
        }
    }

    /**
     * Fetches one named file without changing the downloader state or telling the listener.
     */
    override suspend fun download(filename: String) = withContext(Dispatchers.IO) {
        val store = getPackageStore()
        // Only the first row is used when several share the name.
        val file = store.getPackageFileWithState(contentPackage.id, contentPackage.version, filename).firstOrNull()
            ?: throw FileNotFoundException("$filename is not part of ${contentPackage.id}")
        // Both the stored state and the file on disk must agree; a COMPLETE row whose file was
        // deleted is downloaded again.
        if (file.state == FileState.COMPLETE && File(packageDirectory, file.path).exists()) {
            return@withContext
        }
        val bundle = store.getPackageBundle(file.bundleId) ?: throw FileNotFoundException("No bundle ${file.bundleId}")
        // The progress total is the file size, at least 1.
        val task = DownloadTask(file.size.coerceAtLeast(1))
        // The bundle's file extension picks the path: a pkar bundle is read entry by entry, any
        // other bundle is fetched whole.
        if (bundle.isPkarBundle()) {
            downloadPkar(bundle.id, bundle, file, tempDir, task)
        } else {
            downloadBundle(bundle.id, bundle, file, tempDir, task, fileDownloader)
        }
    }

    /** Reads [file] out of the pkar archive [bundle]. */
    suspend fun downloadPkar(bundleId: String, bundle: PackageBundle, file: ContentPackageFile, tempDir: File, task: DownloadTask) {
        // getOrPut reuses a source an earlier file of this bundle created; the delegate must be
        // set, or !! throws a NullPointerException.
        val source = xarSources.getOrPut(bundleId) {
            HttpXarSource(androidContentManager.getDelegate()!!.resolveUrl(bundle).toString(), androidContentManager.okHttpClient)
        }
        // Entries are compared by their name as mapped through toBundleFileName for this bundle
        // against the file's stored path; directory entries are skipped.
        val entry = source.entries.firstOrNull { !it.isDirectory && it.toBundleFileName(bundleId) == file.path }
            ?: throw FileNotFoundException("${file.path} not in $bundle")
        // Slashes are flattened so every temp file sits directly in tempDir, and the bundle id
        // prefix keeps equal paths of different bundles apart; e.g. bundle b1 and path img/a.jpg
        // give b1-img_a.jpg.
        val tempFile = File(tempDir, "$bundleId-${file.path.replace('/', '_')}")
        tempDir.mkdirs()
        // Reading through the tachometer stream is what feeds the task's progress; use closes both
        // streams, on failure too.
        TachometerInputStream(entry.open().inputStream(), task).use { input ->
            tempFile.outputStream().use { input.copyTo(it) }
        }
        install(file, tempFile)
    }

    /** Fetches the asset [bundle], which is the single file [file]. */
    suspend fun downloadBundle(
        bundleId: String,
        bundle: PackageBundle,
        file: ContentPackageFile,
        tempDir: File,
        task: DownloadTask,
        fileDownloader: FileDownloader,
    ) {
        // Same temp name scheme as downloadPkar: bundle id, a dash and the path with slashes
        // replaced.
        val tempFile = File(tempDir, "$bundleId-${file.path.replace('/', '_')}")
        // Each result ends in install or an exception; Cancelled becomes a CancellationException,
        // so downloadPackage treats it as a pause rather than a failure.
        when (val result = fileDownloader.download(androidContentManager.getDelegate()!!.resolveUrl(bundle), tempFile, task)) {
            is FileDownloader.DownloadResult.Success -> install(file, tempFile)
            is FileDownloader.DownloadResult.Failed -> throw result.cause
            FileDownloader.DownloadResult.Cancelled -> throw CancellationException("Download of ${file.path} cancelled")
        }
    }

    /** Marks the package installed once all of its files are there. */
    suspend fun verifyDownloadedFiles() {
        // Completeness is judged by the file states in the store, not by the files on disk.
        if (missingFiles().isEmpty()) {
            getPackageStore().setStateForContentVersion(contentPackage, PackageInstallState.COMPLETE)
        }
    }

    /**
     * Any state other than COMPLETE counts as missing.
     */
    private suspend fun missingFiles(): List<ContentPackageFile> =
        getPackageStore().getContentPackageFilesWithState(contentPackage).filter { it.state != FileState.COMPLETE }

    /** Checks [tempFile] against the file's checksum and moves it into the package directory. */
    private suspend fun install(file: ContentPackageFile, tempFile: File) {
        val packageFile = file.toPackageFile()
        // Files without a checksum are installed unchecked; a mismatching temp file is deleted
        // first, so a retry starts from nothing.
        if (packageFile.hasChecksum() && !packageFile.verifyChecksum(tempFile)) {
            tempFile.delete()
            throw IOException("Checksum mismatch for ${file.path} of ${contentPackage.id}")
        }
        val target = File(packageDirectory, file.path)
        // The canonical target must lie below the package directory, and the separator suffix
        // keeps a sibling such as pkg2 from passing as pkg; a path whose ../ parts lead outside
        // throws.
        if (!target.canonicalPath.startsWith(packageDirectory.canonicalPath + File.separator)) throw IOException("File outside package: ${file.path}")
        target.parentFile?.mkdirs()
        // When renaming fails, the file is copied over any existing target and the temp file
        // removed.
        if (!tempFile.renameTo(target)) {
            tempFile.copyTo(target, overwrite = true)
            tempFile.delete()
        }
        // Recorded last, so a file is marked complete only once it is in place.
        getPackageStore().setStateForPackageFile(file.bundleId, file.path, FileState.COMPLETE)
    }

    /**
     * Compared case-insensitively on the extension of the bundle's file name, so b1.PKAR counts as
     * pkar.
     */
    private fun PackageBundle.isPkarBundle() = "pkar".equals(File(fileName).extension, ignoreCase = true)

    /** Hands download progress to the listener and the package store. */
    inner class ProgressReporter {
        // The listener is called at once, while the store write runs in the background scope and
        // is not awaited.
        fun reportProgress(contentPackage: ContentPackage, percentCompleted: Int, downloadedFiles: Long, totalNumberOfFilesToDownload: Long) {
            listener.onDownloadProgress(contentPackage, percentCompleted, downloadedFiles, totalNumberOfFilesToDownload)
            scope.launch { getPackageStore().setDownloadProgress(contentPackage, percentCompleted) }
        }
    }

    private companion object {
        /**
         * Permits of the semaphore that downloadPackage hands to each file download.
         */
        const val PARALLEL_DOWNLOADS = 4
    }
}
