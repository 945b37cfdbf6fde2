/*
 * Drives AndroidContentManager end to end against a StubServer that serves files written into a
 * temporary folder. Each test writes the hosted bundles, registers a package with their sizes,
 * starts its download and waits for the WorkManager work tagged with the package id to finish.
 * setUp has to run in order: the test WorkManager with a synchronous executor exists before the
 * manager is created, the cached singleton is cleared, and the URL delegate is set after
 * initialize. The first test follows a package through download, a move to external storage and
 * removal. The second checks which failure cause each broken package keeps.
 */
package com.raltalor.purple.android.content.manager

import android.app.Application
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.raltalor.purple.android.content.DownloadState
import com.raltalor.purple.android.content.PackageInstallState
import com.raltalor.purple.android.content.manager.database.ContentPackage
import com.raltalor.purple.android.content.manager.database.DownloadFailureCause
import com.raltalor.purple.android.content.manager.database.PackageBundle
import com.raltalor.purple.android.content.manager.database.Storage
import com.raltalor.purple.android.content.manager.database.StorageType
import content.manager.ContentManager
import content.manager.ContentPackageState
import content.manager.PackageBundleUrlProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.server.StubServer
import java.io.File

/**
 * Issue packages served by the content host stand-in, downloaded through the content manager and
 * its WorkManager download work, moved between storages and deleted.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AndroidContentManagerTest {

    /**
     * Each test gets a new root folder, which the server is started on, so hosted files never
     * carry over between tests.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var context: Application
    private lateinit var server: StubServer
    private lateinit var manager: AndroidContentManager

    /**
     * Raw bytes of the archive's pages.xml; after extraction they are expected under the name
     * pages-<bundle id>.xml rather than pages.xml.
     */
    private val pages = "<pages><page name=\"1\"/></pages>".toByteArray()
    /**
     * 5000 bytes whose values run from 0 to 250 and then repeat; they are stored in the archive
     * and compared byte for byte after extraction and again after the move.
     */
    private val cover = ByteArray(5000) { (it % 251).toByte() }
    /**
     * 700 bytes whose values run from 0 to 12 and repeat, hosted as a plain bundle file rather
     * than inside an archive.
     */
    private val thumbnail = ByteArray(700) { (it % 13).toByte() }

    @Before
    fun setUp() = runBlocking {
        context = RuntimeEnvironment.getApplication()
        // SynchronousExecutor runs each worker on the calling thread, and the test WorkManager has
        // to exist before the manager enqueues any download work.
        WorkManagerTestInitHelper.initializeTestWorkManager(context, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // The manager is a process-wide singleton; every test starts from a new one on its own application.
        AndroidContentManager::class.java.getDeclaredField("sharedInstance").apply { isAccessible = true }.set(null, null)
        // The server is given the temporary folder's root, the same root under which hosted()
        // writes the bundles.
        server = StubServer(folder.root).start(0)
        manager = AndroidContentManager.getInstance(context)
        // initialize runs before the delegate is set and before any test adds a package.
        manager.initialize()
        manager.setDelegate(object : PackageBundleUrlProvider {
            override fun resolveUrl(packageBundle: PackageBundle): HttpUrl =
                "${server.baseUrl}packages/kiosk/${packageBundle.id}/${packageBundle.fileName}".toHttpUrl()
        })
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun downloadsChecksPackageMovesItAndDeletesIt() = runBlocking(Dispatchers.IO) {
        // Both hosted files must be written before bundle() runs below, because bundle() reads
        // their lengths as the bundle sizes.
        XarArchives.write(hosted("b1/issue.pkar"), mapOf("pages.xml" to pages, "images/cover.jpg" to cover))
        hosted("b2/thumb.png").writeBytes(thumbnail)
        val internal = manager.getInternalStorage()
        // One archive bundle that is extracted and one plain file bundle, both belonging to
        // version 1 of issue1.
        val contentPackage = addPackage("issue1", internal, bundle("b1", "issue.pkar", "issue1"), bundle("b2", "thumb.png", "issue1"))

        // Returns only after the download work has reached a finished state.
        download("issue1")

        assertEquals(ContentPackageState.Complete, manager.getPackageState("issue1", 1))
        // Content lands under <storage path>/<package id>/<version>, here issue1/1.
        val directory = File(internal.path, "issue1/1")
        // The archive's pages.xml is stored with the bundle id in its name, pages-b1.xml, while
        // the image keeps its archive path and the plain bundle keeps its own file name.
        assertArrayEquals(pages, File(directory, "pages-b1.xml").readBytes())
        assertArrayEquals(cover, File(directory, "images/cover.jpg").readBytes())
        assertArrayEquals(thumbnail, File(directory, "thumb.png").readBytes())

        // first throws NoSuchElementException if no storage of type EXTERNAL is available, which
        // fails the test.
        val external = manager.getAvailableStorages().first { it.type == StorageType.EXTERNAL }
        // movePackages emits its progress as a flow; toList collects every step, and the last one
        // must equal MoveOperation(true, 1, 1) for this single package.
        val progress = manager.movePackages(listOf(contentPackage), external).toList()
        assertEquals(ContentManager.MoveOperation(true, 1, 1), progress.last())
        // After the move the source directory is gone, the files exist on the target storage, and
        // the package record points at the target storage.
        assertFalse(directory.exists())
        assertArrayEquals(cover, File(external.path, "issue1/1/images/cover.jpg").readBytes())
        assertEquals(external.id, manager.getPackage("issue1")?.storageId)

        // Removing version 1 deletes its directory on the storage it now lives on, together with
        // the package record.
        manager.removePackage("issue1", 1)
        assertFalse(File(external.path, "issue1/1").exists())
        assertNull(manager.getPackage("issue1"))
    }

    @Test
    fun failedDownloadsKeepTheirCause() = runBlocking(Dispatchers.IO) {
        val internal = manager.getInternalStorage()
        XarArchives.write(hosted("b3/issue.pkar"), mapOf("pages.xml" to pages))
        // absent.png is never written, so its size is given as 10; the default would read the
        // length of a missing file, which File.length reports as 0.
        addPackage("missing", internal, bundle("b3", "issue.pkar", "missing"), bundle("b4", "absent.png", "missing", size = 10))
        XarArchives.write(hosted("b5/issue.pkar"), mapOf("pages.xml" to pages))
        // Long.MAX_VALUE / 4, about 2.3 × 10^18 bytes, exceeds any storage's free space, so this
        // download is refused for lack of space.
        addPackage("huge", internal, bundle("b5", "issue.pkar", "huge"), bundle("b6", "video.mp4", "huge", size = Long.MAX_VALUE / 4))
        // cover.jpg is recorded with a checksum that does not match its data, while pages.xml
        // stays intact.
        XarArchives.write(hosted("b7/issue.pkar"), mapOf("pages.xml" to pages, "images/cover.jpg" to cover), corrupt = setOf("images/cover.jpg"))
        addPackage("corrupt", internal, bundle("b7", "issue.pkar", "corrupt"))

        download("missing")
        download("huge")
        download("corrupt")

        assertFailed("missing", DownloadFailureCause.NOT_FOUND)
        assertFailed("huge", DownloadFailureCause.INSUFFICIENT_SPACE)
        // A checksum mismatch is expected to be reported with the NETWORK cause.
        assertFailed("corrupt", DownloadFailureCause.NETWORK)
        // The file that passed its check stays on disk, and the failing image is not left behind.
        assertTrue(File(internal.path, "corrupt/1/pages-b7.xml").exists())
        assertFalse(File(internal.path, "corrupt/1/images/cover.jpg").exists())
    }

    /**
     * Path of a hosted file under content/kiosk; its parent directories are created so the caller
     * can write it directly, even for a bundle that is never written.
     */
    private fun hosted(path: String) = File(folder.root, "content/kiosk/$path").apply { parentFile.mkdirs() }

    /**
     * The size defaults to the hosted file's current length, so the file has to exist before this
     * call; every bundle belongs to version 1 of packageId.
     */
    private fun bundle(id: String, fileName: String, packageId: String, size: Long = hosted("$id/$fileName").length()) =
        PackageBundle(id, fileName, size, packageId, 1)

    /**
     * Registers version 1 of the package with the given id on the given storage, in install state
     * UNKNOWN, together with its bundles.
     */
    private suspend fun addPackage(id: String, storage: Storage, vararg bundles: PackageBundle): ContentPackage =
        manager.addPackage(storage.id, ContentPackage(id, 1, id, storage.id, PackageInstallState.UNKNOWN), bundles.toList())

    /** Starts the download and lets WorkManager run its work once the network constraint is met. */
    private suspend fun download(contentId: String) {
        manager.startDownload(contentId, null)
        val workManager = WorkManager.getInstance(context)
        // The work is looked up by the tag ContentPackage=<id>; poll waits until at least one work
        // item with that tag exists.
        val work = poll { workManager.getWorkInfosByTag("ContentPackage=$contentId").get().firstOrNull() }
        // The test driver marks every constraint of that work as met, so the synchronous executor
        // can run it; the `!!` fails if the test WorkManager was not initialized.
        WorkManagerTestInitHelper.getTestDriver(context)!!.setAllConstraintsMet(work.id)
        // Waits for SUCCEEDED, FAILED or CANCELLED; a failed download also ends here, so the tests
        // read the outcome from the manager.
        poll { workManager.getWorkInfoById(work.id).get()?.takeIf { it.state.isFinished } }
    }

    private suspend fun assertFailed(contentId: String, cause: DownloadFailureCause) {
        // The cast throws ClassCastException, which fails the test, if the package state is not
        // Incomplete.
        val state = manager.getPackageState(contentId, 1) as ContentPackageState.Incomplete
        assertEquals(DownloadState.FAILED, state.downloadState)
        assertEquals(cause, state.failureCause)
    }

    /**
     * Calls read up to 300 times with 100 ms pauses, so it gives up after about 30 seconds; the
     * non-local return from the let lambda hands back the first non-null value at once.
     */
    private suspend fun <T : Any> poll(read: () -> T?): T {
        repeat(300) {
            read()?.let { return it }
            delay(100)
        }
        error("Timed out")
    }
}
