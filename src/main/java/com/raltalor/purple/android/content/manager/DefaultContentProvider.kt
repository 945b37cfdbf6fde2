/*
 * Serves the files of one content package, identified by contentId, from local storage. Each
 * requested file is downloaded on demand before its path or stream is returned. The name text.css
 * is handled specially: it is built locally by merging the package's text-*.css files. The package
 * record and its storage directory are read from the database again on every access, through
 * blocking calls. The file DAO and the downloader are created lazily, once per instance.
 */
package com.raltalor.purple.android.content.manager

import content.manager.ContentPackageDownloader
import content.manager.ContentProvider2 as ContentProvider
import app.content.dao.PackageFileDao
import app.content.dao.getPackageDir
import app.content.dao.getVersionDir
import app.logging.CompanionBase
import com.raltalor.purple.android.content.manager.database.ContentDatabase
import com.raltalor.purple.android.content.manager.database.ContentPackage
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream
import java.text.Normalizer
import kotlinx.coroutines.runBlocking
import okio.appendingSink
import okio.buffer
import okio.source

internal class DefaultContentProvider(
    private val androidContentManager: AndroidContentManager,
    private val contentPackageDownloaderProvider: suspend () -> ContentPackageDownloader,
    private val contentDatabaseProvider: suspend () -> ContentDatabase,
    private val contentId: String,
) : ContentProvider {
    override fun getRootDirectory(): File {
        // Uses getPackageDir, while getFile resolves names against the storage's version directory
        // from contentPackageDirectory. The result of mkdirs is ignored, so an existing directory
        // is returned unchanged.
        return contentPackage.getPackageDir(androidContentManager.applicationContext).also {
            it.mkdirs()
        }
    }

    fun getSourcePath(filename: String): String {
        if (filename.equals(TEXT_CSS, ignoreCase = true)) {
            ensureTextCss()
        } else {
            try {
                // Blocks the calling thread until the download finishes. A failed download is
                // logged and rethrown, so no path is returned for a file that could not be
                // fetched.
                runBlocking {
                    contentPackageDownloader.download(filename)
                }
            } catch (e: Exception) {
                logger.error(e) { "getSourcePath failed for $filename: ${e.message}" }
                throw e
            }
        }
        // The returned path uses the NFKC-normalized name from getFile, which may differ from the
        // name that was passed in.
        return getFile(filename).path
    }

    override fun getFilePath(filename: String): String = getSourcePath(filename)

    @Throws(FileNotFoundException::class)
    override fun openFile(filename: String): InputStream {
        if (filename.equals(TEXT_CSS, ignoreCase = true)) {
            ensureTextCss()
        } else {
            try {
                // Works the same way as getSourcePath, but a failure is logged as a warning before
                // the exception is rethrown.
                runBlocking {
                    contentPackageDownloader.download(filename)
                }
            } catch (e: Exception) {
                logger.warn { "Could not open file '$filename' for reading: ${e.message}" }
                throw e
            }
        }
        return getFile(filename).inputStream().buffered()
    }

    override fun listFileNames(): List<String> {
        return packageFileDao.findFiles(
            packageId = contentId,
            packageVersion = contentPackage.version,
        ).map { it.path }
    }

    override fun exists(filename: String): Boolean {
        return if (filename.equals(TEXT_CSS, ignoreCase = true)) {
            // Reported as present even if the package has no text-*.css files, because
            // ensureTextCss then creates an empty file.
            true
        } else {
            // Here the path is matched exactly, unlike the wildcard pattern used in ensureTextCss.
            packageFileDao.findFileStatesByPath(contentId, contentPackage.version, filename).isNotEmpty()
        }
    }

    override fun readText(filename: String): String = openFile(filename).use { it.reader().readText() }

    /**
     * The database provider is invoked only on first use; later calls reuse this DAO.
     */
    private val packageFileDao: PackageFileDao by lazy {
        runBlocking {
            contentDatabaseProvider.invoke()
        }.packageFileDao()
    }

    private val contentPackageDownloader: ContentPackageDownloader by lazy {
        runBlocking {
            contentPackageDownloaderProvider.invoke()
        }
    }

    // Builds text.css by concatenating all "text-*.css" files of the package;
    // creates an empty text.css if there are none.
    private fun ensureTextCss() {
        val textCss = getFile(TEXT_CSS)
        // An existing text.css is reused as it is; it is never rebuilt while the file is present.
        if (!textCss.exists()) {
            // "%" is a wildcard of the path pattern query
            val textCssFiles = packageFileDao.findFileStatesByPath(
                packageId = contentId,
                packageVersion = contentPackage.version,
                path = "text-%.css"
            )
            if (textCssFiles.isNotEmpty()) {
                try {
                    // The file does not exist at this point, so appending starts from empty. Each
                    // part is downloaded before it is read.
                    textCss.appendingSink().buffer().use { bufferedSink ->
                        bufferedSink.writeUtf8(
                            "/* Merged text.css */\n"
                        )
                        textCssFiles.forEach {
                            bufferedSink.writeUtf8(
                                "\n/* Contents of ${it.path} */\n"
                            )
                            runBlocking {
                                contentPackageDownloader.download(it.path)
                            }
                            getFile(it.path).source().buffer().use { bufferedSource ->
                                bufferedSource.readAll(bufferedSink)
                            }
                        }
                    }
                } catch (e: Exception) {
                    logger.error(e) { "Could not create $TEXT_CSS: ${e.message}" }
                    // Deleting the partial file makes the next call rebuild it, instead of the
                    // exists check accepting truncated content.
                    textCss.delete()
                    throw e
                }
            } else {
                // An empty file still counts as existing, so later calls skip the database query.
                textCss.createNewFile()
            }
        }
    }

    private fun contentPackageDirectory(): File {
        val contentPackage = contentPackage
        // The storage row is reloaded on every call. A missing row fails with
        // IllegalStateException instead of returning a path.
        val storage = runBlocking {
            contentDatabaseProvider.invoke().storageDao().loadStorage(contentPackage.storageId)
        } ?: throw IllegalStateException(
            "Storage not available"
        )
        return storage.getVersionDir(contentId, contentPackage.version)
    }

    private val contentPackage: ContentPackage
        get() = runBlocking {
            contentDatabaseProvider.invoke().packageDao().getById(contentId)
        } ?: throw IllegalStateException(
            "Unknown package $contentId"
        )

    private fun getFile(filename: String): File {
        return File(
            contentPackageDirectory(),
            Normalizer.normalize(filename, Normalizer.Form.NFKC)
        )
    }

    companion object Companion : CompanionBase() {
        private const val TEXT_CSS = "text.css"
    }
}
