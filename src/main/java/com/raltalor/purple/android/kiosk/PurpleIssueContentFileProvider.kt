/*
 * Serves the downloaded files of an issue as a read-only content provider, taking the issue id
 * from the first URI path segment and a relative file path from the remaining segments. getFile
 * turns a URI into a File by looking up the issue with the downloadable issue service and asking
 * the content manager for that path within the issue's content. query reports the file's name and
 * size in a one-row cursor, and openFile hands out a read-only descriptor to the same file.
 * Dependencies come lazily from the application component, and every insert, update or delete
 * throws.
 */
package com.raltalor.purple.android.kiosk

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import app.logging.CompanionBase
import build.BuildInfo
import com.raltalor.purple.android.ApplicationComponent as AppComponent
import com.raltalor.purple.android.PurpleApplication
import app.issuecontent.IssueContentUris
import content.DownloadableIssueService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import java.io.File
import java.io.FileNotFoundException

class PurpleIssueContentFileProvider : ContentProvider(), IssueContentUris {
    /**
     * Lazy because the provider's context is not available at construction; checkNotNull throws
     * IllegalStateException if this is first read without a context, and the three properties
     * below chain through it.
     */
    private val purpleApplication: PurpleApplication by lazy {
        val context = checkNotNull(context)
        context.applicationContext as PurpleApplication
    }
    private val purpleApplicationComponent: AppComponent by lazy {
        purpleApplication.appComponent
    }
    private val contentManager: IssueContentManager by lazy {
        purpleApplicationComponent.contentManager
    }
    private val downloadableIssueService: DownloadableIssueService by lazy {
        purpleApplicationComponent.downloadableIssueService
    }

    override fun onCreate(): Boolean {
        return true
    }

    /**
     * Drops the issue id segment and joins the rest, e.g. segments [abc, images, a.png] give
     * "images/a.png".
     */
    private fun getRelativePath(uri: Uri): String {
        return uri.pathSegments.subList(1, uri.pathSegments.size).joinToString(separator = "/")
    }

    override fun getType(uri: Uri): String? {
        return try {
            // For "images/a.png" the extension is "png"; an unknown extension falls back to
            // octet-stream, and any exception, such as a URI with no segments, makes the type
            // null.
            val fileExtension = File(getRelativePath(uri)).extension
            (
                MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(fileExtension) ?: "application/octet-stream"
                )
        } catch (e: Exception) {
            null
        }
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        // The callers are checking if there is an existing content provider to handle specified
        // uri and they do this by a test query. In this case no projection is passed - make it
        // return something just to not crash anything. The same query with full projection happens
        // also when you open a shared file in Purple Reader, so this doesn't affect contacts with
        // an existing content provider.
        if (BuildInfo.isDebug(checkNotNull(context)) && projection == null) {
            // Answers from the URI alone without resolving the file, so the test query succeeds
            // even when no issue matches.
            return MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME), 1).apply {
                addRow(arrayOf(uri.lastPathSegment))
            }
        }

        // Outside this debug case a null projection means both the display name and the size
        // columns.
        val projectionToUse = projection ?: DEFAULT_PROJECTION
        val cols = arrayOfNulls<String?>(projectionToUse.size)
        val values = arrayOfNulls<Any?>(projectionToUse.size)
        // Throws FileNotFoundException for an unknown issue or path, which propagates out of
        // query.
        val file = getFile(uri)
        // Requested columns other than name and size stay in the cursor with a null value.
        for (i in projectionToUse.indices) {
            when (projectionToUse[i]) {
                OpenableColumns.DISPLAY_NAME -> {
                    cols[i] = OpenableColumns.DISPLAY_NAME
                    values[i] = file.name
                }
                OpenableColumns.SIZE -> {
                    cols[i] = OpenableColumns.SIZE
                    // java.io.File.length() gives 0 when the file does not exist.
                    values[i] = file.length()
                }
            }
        }
        return MatrixCursor(projectionToUse, 1).apply {
            addRow(values)
        }
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        return openFile(uri, mode, null)
    }

    override fun openFile(
        uri: Uri,
        mode: String,
        signal: CancellationSignal?
    ): ParcelFileDescriptor? {
        // Opened read-only whatever mode is requested; the cancellation signal is not consulted.
        return ParcelFileDescriptor.open(getFile(uri), ParcelFileDescriptor.MODE_READ_ONLY)
    }

    // The first path segment is the issue id, the rest is the path inside the issue content.
    private fun getFile(uri: Uri): File = runBlocking(Dispatchers.IO) {
        // runBlocking holds the calling thread until the suspending issue lookup on the IO
        // dispatcher finishes.
        val issueId = uri.pathSegments[0]
        val relativePath = getRelativePath(uri)
        // Rejects any ".." segment so the relative path cannot step above the issue's content
        // directory.
        if (relativePath.split('/').any { it == ".." }) {
            throw FileNotFoundException()
        }
        // A missing issue or a null file path both end in FileNotFoundException.
        downloadableIssueService.getIssue(issueId)
            ?.let {
                contentManager.getContentProvider(it.contentId).getFilePath(relativePath)
            }
            ?.let(::File) ?: throw FileNotFoundException()
    }

    /**
     * Writes of any kind are refused; the provider only exposes existing files.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw UnsupportedOperationException("No external inserts")
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        throw UnsupportedOperationException("No external updates")
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        throw UnsupportedOperationException("No external deletes")
    }

    companion object : CompanionBase() {
        /**
         * Used by query when the caller passes no projection.
         */
        private val DEFAULT_PROJECTION = arrayOf(
            OpenableColumns.DISPLAY_NAME,
            OpenableColumns.SIZE
        )
    }
}
