/*
 * Declares storage for per-content reading state and for the id of the content left last.
 */
package com.raltalor.purple.android.bookmarks

/**
 * Keeps the reading state a reader left an issue in (its soft bookmark), one per content id, and
 * which content was left last.
 */
interface SoftBookmarkManager {

    fun storeState(contentId: String, state: ByteArray)

    fun load(contentId: String): ByteArray?

    fun clearState(contentId: String)

    fun removeBookmark(contentId: String)

    fun getCurrentBookmarkId(): String?

    fun clearCurrentBookmark()
}
