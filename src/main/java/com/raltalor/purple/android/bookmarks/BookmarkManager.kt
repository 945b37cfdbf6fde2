/*
 * Declares the bookmark operations. Page lookups take an issue id and a page index;
 * observeBookmarksForIssuePage returns a Flow for following a page's bookmarks, while the rest are
 * one-shot suspend calls.
 */
package com.raltalor.purple.android.bookmarks

import android.graphics.Bitmap
import kotlinx.coroutines.flow.Flow

/**
 * Creates, lists and deletes the reader's bookmarks; implemented by [PurpleBookmarkManager].
 */
interface BookmarkManager {

    suspend fun getAllBookmarks(): List<Bookmark>

    suspend fun deleteBookmarkById(id: String): Boolean

    suspend fun createBookmark(bookmark: Bookmark): Bookmark

    fun observeBookmarksForIssuePage(issueId: String, pageIndex: Int): Flow<List<Bookmark>>

    suspend fun getBookmarksForIssuePage(issueId: String, pageIndex: Int): List<Bookmark>

    suspend fun deleteBookmarksForIssuePage(issueId: String, pageIndex: Int): List<Bookmark>

    suspend fun getBookmarksForIssue(issueId: String): List<Bookmark>

    /**
     * The thumbnail is nullable, so a bookmark can be created without a screenshot.
     */
    suspend fun createBookmarkWithScreenshot(bookmark: Bookmark, thumbnail: Bitmap?): Bookmark

    suspend fun deleteBookmarksForIssue(issueId: String)
}
