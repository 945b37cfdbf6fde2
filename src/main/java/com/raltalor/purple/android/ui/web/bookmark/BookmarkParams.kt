package com.raltalor.purple.android.ui.web.bookmark

/**
 * Params of _bookmark.createBookmark. Without an issueId the bookmark is of the page open in the
 * reader; with one, issueType is required, and sharing information needs both text and url.
 */
data class CreateBookmarkParams(
    val title: String? = null,
    val description: String? = null,
    val issueId: String? = null,
    val issueType: IssueType? = null,
    val imageUrl: String? = null,
    val hasSharingInformation: Boolean? = null,
    val sharingInformationText: String? = null,
    val sharingInformationURL: String? = null,
    val metaData: Map<String, String>? = null,
)

/** Params of _bookmark.deleteBookmark. */
data class DeleteBookmarkParams(val id: String? = null)

/** A bookmark as the page sees it; thumbnailUri is a web url or a resource://bookmarks url. */
data class BookmarkItem(
    val id: String?,
    val title: String,
    val author: String,
    val description: String,
    val contentType: IssueType,
    val pageId: String?,
    val pageLabel: String?,
    val pageIndex: Int?,
    val hasSharingInformation: Boolean,
    val issueId: String?,
    val issueName: String?,
    val thumbnailUri: String?,
    val metaData: Map<String, String>?,
    val createdAt: Long,
)

/** Result of _bookmark.createBookmark. */
data class BookmarkResult(val bookmark: BookmarkItem)

/** Result of _bookmark.getBookmarks. */
data class BookmarkList(val bookmarks: List<BookmarkItem>)
