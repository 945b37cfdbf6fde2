/*
 * Stores and deletes bookmarks through a DAO, writes optional thumbnail PNGs under the app's files
 * directory, and keeps a boolean tracking attribute in step with whether any bookmark exists.
 * Mutating calls run on a supervisor scope backed by the IO dispatcher, and most are wrapped in
 * NonCancellable so a cancelled caller cannot stop a delete halfway through. Each successful
 * insert or delete recounts the bookmarks and pushes the result to the tracker, and construction
 * pushes the count once as well.
 */
package com.raltalor.purple.android.bookmarks

import android.content.Context
import android.graphics.Bitmap
import com.google.common.io.BaseEncoding
import com.raltalor.purple.android.app.CrashReportManager
import com.raltalor.purple.android.commons.ktx.coroutineContextOf
import com.raltalor.purple.android.commons.ktx.namedScope
import com.raltalor.purple.android.tracking.TrackingDispatcher
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import dispatchers.DispatcherProvider
import app.logging.CompanionBase
import app.util.BitmapUtils.bitmapToByteArray
import java.io.File
import java.security.SecureRandom

class PurpleBookmarkManager(
    private val context: Context,
    private val bookmarkDatabase: BookmarkDatabase,
    private val trackingManager: TrackingDispatcher,
    dispatcherProvider: DispatcherProvider,
) : BookmarkManager {

    private val secureRandom = SecureRandom()

    private val bookmarkDao: BookmarkDao by lazy { bookmarkDatabase.bookmarkDao() }

    /**
     * The SupervisorJob keeps one failing child, such as the init launch, from cancelling the
     * scope that later calls reuse through withContext.
     */
    private val scope = namedScope(
        coroutineContextOf(SupervisorJob(), dispatcherProvider.io),
        "PurpleBookmarkManager"
    )

    /**
     * The directory is rebuilt and re-created on every access. A failed mkdirs is only logged, so
     * the later writeBytes is what fails.
     */
    private val bookmarkThumbnailsDir: File
        get() {
            val dir = File(context.filesDir, "bookmarks")
            if (!dir.exists()) {
                val createOk = dir.mkdirs()
                if (!createOk) {
                    logger.warn { "Could not create bookmark thumbnails directory" }
                }
            }
            return dir
        }


    /**
     * This syncs the attribute at startup so it reflects bookmarks stored before this instance
     * existed.
     */
    init {
        scope.launch {
            updateUserHasBookmarksAttribute()
        }
    }

    override suspend fun getAllBookmarks() = bookmarkDao.getAllBookmarks()

    override suspend fun deleteBookmarkById(id: String): Boolean {
        return withContext(NonCancellable + scope.coroutineContext) {
            // An unknown id returns false and leaves the attribute untouched.
            val bookmark = bookmarkDao.findById(id) ?: return@withContext false
            deleteBookmark(bookmark)
        }
    }

    override suspend fun createBookmark(bookmark: Bookmark): Bookmark {
        return withContext(NonCancellable + scope.coroutineContext) {
            // The cast smart-casts the bookmark for the DAO. Any other Bookmark implementation
            // throws ClassCastException here.
            bookmark as PurpleBookmark

            bookmarkDao.insert(bookmark)
            updateUserHasBookmarksAttribute()

            bookmark
        }
    }

    override fun observeBookmarksForIssuePage(issueId: String, pageIndex: Int): Flow<List<Bookmark>> {
        return bookmarkDao.observeByIssueAndPage(issueId, pageIndex)
    }

    override suspend fun getBookmarksForIssuePage(issueId: String, pageIndex: Int): List<Bookmark> {
        return bookmarkDao.getByIssueAndPage(
            issueId,
            pageIndex
        )
    }

    override suspend fun deleteBookmarksForIssuePage(
        issueId: String,
        pageIndex: Int
    ): List<Bookmark> {
        return withContext(NonCancellable + scope.coroutineContext) {
            val bookmarks = bookmarkDao.getByIssueAndPage(issueId, pageIndex)
            val deletedBookmarks = mutableListOf<Bookmark>()
            // Only bookmarks whose DAO delete removed exactly one row end up in the returned list.
            bookmarks.forEach { bookmark ->
                if (deleteBookmark(bookmark)) {
                    deletedBookmarks.add(bookmark)
                }
            }
            updateUserHasBookmarksAttribute()
            updateUserHasBookmarksAttribute()
            deletedBookmarks
        }
    }

    override suspend fun getBookmarksForIssue(issueId: String): List<Bookmark> {
        return bookmarkDao.getBookmarksForIssue(issueId)
    }

    override suspend fun createBookmarkWithScreenshot(
        bookmark: Bookmark,
        thumbnail: Bitmap?
    ): Bookmark {
        return withContext(scope.coroutineContext) {
            logger.debug { "createBookmarkWithScreenshot" }

            bookmark as PurpleBookmark

            thumbnail?.let {
                // Five random bytes in unpadded base64url give a 7-character name, because 40 bits
                // need ceil(40/6) = 7 characters.
                val file = File(bookmarkThumbnailsDir, "${generateToken(5)}.png")

                val bytes = bitmapToByteArray(it)

                file.writeBytes(bytes)
                bookmark.thumbnailPath = file.absolutePath
            }

            bookmarkDao.insert(bookmark)
            updateUserHasBookmarksAttribute()

            bookmark
        }
    }

    /**
     * This returns true only when the DAO reports exactly one deleted row. Only then is the
     * thumbnail file removed and the count refreshed. runBlocking blocks the calling thread, which
     * is the scope's IO thread when this is reached through the suspend methods.
     */
    fun deleteBookmark(bookmark: Bookmark): Boolean {
        var result = false

        val deletedRows = bookmarkDao.delete(bookmark as PurpleBookmark)
        if (deletedRows == 1) {
            // A null or blank path skips file deletion, and the result of File.delete is ignored.
            bookmark.thumbnailPath
                ?.takeIf { it.isNotBlank() }
                ?.let { File(it).delete() }

            runBlocking { updateUserHasBookmarksAttribute() }

            result = true
        }

        return result
    }

    override suspend fun deleteBookmarksForIssue(issueId: String) {
        withContext(NonCancellable + scope.coroutineContext) {
            val bookmarks = bookmarkDao.getByIssue(issueId)

            // The result is true only if every delete succeeded. For an issue with no bookmarks it
            // compares 0 with 0, so no warning is logged.
            val result = bookmarks
                .map { deleteBookmark(it) }
                .filter { it }
                .size == bookmarks.size

            updateUserHasBookmarksAttribute()

            if (!result) {
                logger.warn { "Could not delete all bookmarks for $issueId" }
            }
        }
    }

    private suspend fun updateUserHasBookmarksAttribute() {
        logger.debug { "updateUserHasBookmarksAttribute" }
        // A failing count is reported to CrashReportManager instead of thrown, so the caller's
        // insert or delete result still returns.
        runCatching { bookmarkDao.count2() }.onSuccess {
            // For example, a count of 0 sends false and a count of 3 sends true.
            val hasBookmarks = it > 0
            logger.debug { "Updating user attribute: ${hasBookmarks} (Count: $it)" }
            trackingManager.setBooleanAttribute(TRACKING_USER_ATTR_HAS_BOOKMARKS, hasBookmarks)
        }.onFailure {
            CrashReportManager.logException("Could not update bookmarks attribute", it)
        }
    }

    private fun generateToken(nBytes: Int): String {
        val buf = ByteArray(nBytes)
        secureRandom.nextBytes(buf)
        return BaseEncoding.base64Url().omitPadding().encode(buf)
    }

    companion object : CompanionBase() {

        private const val TRACKING_USER_ATTR_HAS_BOOKMARKS = "HAS_BOOKMARKS"
    }
}
