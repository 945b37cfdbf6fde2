/*
 * Declares the reads and writes on the bookmarks table: lookups by id, issue, or issue and page,
 * plus one issue-and-page query returned as an observable Flow.
 */
package com.raltalor.purple.android.bookmarks

import kotlinx.coroutines.flow.Flow

/**
 * Data access for the `bookmarks` table, implemented by [BookmarkDaoImpl].
 */
interface BookmarkDao {

    /**
     * insert and delete are not suspend functions, unlike the reads, so callers choose the thread
     * they run on.
     */
    fun insert(bookmark: PurpleBookmark)

    fun delete(bookmark: PurpleBookmark): Int

    suspend fun findById(id: String): PurpleBookmark?

    fun observeByIssueAndPage(issueId: String, page: Int): Flow<List<PurpleBookmark>>

    suspend fun getAllBookmarks(): List<PurpleBookmark>

    suspend fun getBookmarksForIssue(issueId: String): List<PurpleBookmark>

    suspend fun count2(): Long

    suspend fun getByIssueAndPage(issueId: String, page: Int): List<PurpleBookmark>

    suspend fun getByIssue(issueId: String): List<PurpleBookmark>
}
