/*
 * Exposes bookmark creation, deletion and listing to JavaScript running in a WebView. Each entry
 * point takes a callback id and an optional JSON payload, then runs its work through the inherited
 * scope helpers launchWithResult or launchWithoutResult. Validation failures are raised as
 * exceptions inside those blocks. Creation follows one of two paths: with a content loader and no
 * issueId, fields come from the currently loaded issue and page; otherwise every field comes from
 * the parameters. Stored bookmarks are turned into BookmarkItem values, and local thumbnail paths
 * are rewritten to resource URIs the page can load.
 */
package com.raltalor.purple.android.ui.web.bookmark

import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.logging.CompanionBase
import com.raltalor.purple.android.ui.web.bookmark.BookmarkItem
import com.raltalor.purple.android.ui.web.bookmark.BookmarkList
import com.raltalor.purple.android.ui.web.bookmark.BookmarkResult
import com.raltalor.purple.android.ui.web.bookmark.CreateBookmarkParams
import com.raltalor.purple.android.ui.web.bookmark.DeleteBookmarkParams
import com.raltalor.purple.android.bookmarks.Bookmark
import com.raltalor.purple.android.bookmarks.BookmarkManager
import com.raltalor.purple.android.bookmarks.PurpleBookmark
import com.raltalor.purple.android.ui.web.BaseJavaScriptInterface
import com.raltalor.purple.android.ui.web.JavascriptApiException
import com.raltalor.purple.android.ui.web.parseAs
import dispatchers.DefaultDispatcherProvider
import dispatchers.DispatcherProvider
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import app.issue.ContentLoaderSource
import java.io.File

/**
 * When issuePagesPager is null, creation can only use the parameter-driven path, so callers must
 * then supply issueId and issueType.
 */
class BookmarkJavaScriptInterface(
    webView: WebView,
    dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider(),
    private val bookmarkManager: BookmarkManager,
    private val issuePagesPager: ContentLoaderSource? = null
) : BaseJavaScriptInterface(webView, dispatcherProvider) {
    companion object : CompanionBase()

    @JavascriptInterface
    fun createBookmark(callbackId: String, paramsJson: String?) {
        scope.launchWithResult(callbackId) {
            // A null payload, or a null result from parseAs, ends the call with
            // IllegalArgumentException before any bookmark is built.
            val params = paramsJson?.parseAs<CreateBookmarkParams>()
                ?: throw IllegalArgumentException("No valid params provided")

            val bookmark = PurpleBookmark().apply {
                // Title and description are required on both creation paths, because they are
                // checked before the path is chosen.
                title = params.title.ensureNonNull { "No valid title provided" }
                note = params.description.ensureNonNull { "No valid description provided" }
            }

            // For example, with a loader present and issueId "" the current page is bookmarked,
            // while issueId "abc" uses the parameters even though a loader exists.
            val localBookmark = if (issuePagesPager != null && params.issueId.isNullOrBlank()) {
                createBookmarkForCurrentContent(issuePagesPager, bookmark, params)
            } else {
                createBookmarkForOtherContent(bookmark, params)
            }

            BookmarkResult(localBookmark.toBookmarkItem())
        }
    }

    @JavascriptInterface
    fun deleteBookmark(callbackId: String, paramsJson: String?) {
        scope.launchWithoutResult(callbackId) {
            val params = paramsJson?.parseAs<DeleteBookmarkParams>()
                ?: throw IllegalArgumentException("No valid params provided")

            val bookmarkId = params.id
            // A blank id is rejected here, so the manager is never asked to delete it.
            require(!bookmarkId.isNullOrBlank()) { "No valid ID provided" }

            val wasDeleted = bookmarkManager.deleteBookmarkById(bookmarkId)
            // A false result means no bookmark matched the id, and it is reported to the page as
            // the NOT_FOUND error code.
            if (!wasDeleted) {
                throw JavascriptApiException("NOT_FOUND")
            }
        }
    }

    @JavascriptInterface
    fun getBookmarks(callbackId: String) {
        scope.launchWithResult(callbackId) {
            // Every stored bookmark is returned without filtering, so an empty store yields an
            // empty BookmarkList.
            val bookmarks = bookmarkManager.getAllBookmarks()

            BookmarkList(bookmarks.map { it.toBookmarkItem() })
        }
    }

    private suspend fun createBookmarkForCurrentContent(
        issuePagesPager: ContentLoaderSource,
        newBookmark: PurpleBookmark,
        createBookmarkParams: CreateBookmarkParams
    ): Bookmark {
        // Both the issue and its current page must load; a null from either stops creation with
        // IllegalStateException and nothing is stored.
        val issue = issuePagesPager.loadIssue()
        kotlin.checkNotNull(issue) { "No issue available" }
        val content = issuePagesPager.loadContent()
        kotlin.checkNotNull(content) { "No page available" }

        with(newBookmark) {
            presenter = issuePagesPager.contentPresenter.getPresenterName()
            // Only the name ChannelContentPresenter maps to ARTICLE; any other presenter name,
            // known or not, falls back to ISSUE.
            issueType = when (issuePagesPager.contentPresenter.getPresenterName()) {
                "KioskContentPresenter" -> IssueType.ISSUE
                "ChannelContentPresenter" -> IssueType.ARTICLE
                else -> IssueType.ISSUE
            }.name
            pageId = content.id
            pageAlias = content.alias
            page = content.pageIndex
            pageLabel = content.pageLabel
            issueId = issue.id
            issueJson = issue.toJson()
            // Sharing fields are filled only when the page carries sharing information; otherwise
            // they keep the PurpleBookmark defaults.
            content.sharing?.let { sharingInformation ->
                sharingEnabled = true
                sharingText = sharingInformation.text
                sharingUrl = sharingInformation.externalUrl
            }
            customData = createBookmarkParams.metaData ?: emptyMap()
        }
        // Without an imageUrl, the loader's thumbnail is handed to the manager as a screenshot;
        // with one, the URL itself is stored as the thumbnail path.
        return if (createBookmarkParams.imageUrl.isNullOrBlank()) {
            bookmarkManager.createBookmarkWithScreenshot(newBookmark, issuePagesPager.loadThumbnail())
        } else {
            newBookmark.thumbnailPath = createBookmarkParams.imageUrl
            bookmarkManager.createBookmark(newBookmark)
        }
    }

    private suspend fun createBookmarkForOtherContent(
        newBookmark: PurpleBookmark,
        createBookmarkParams: CreateBookmarkParams
    ): Bookmark {
        with(newBookmark) {
            issueId = createBookmarkParams.issueId.ensureNonBlank { "No valid issueId provided" }
            thumbnailPath = createBookmarkParams.imageUrl
            val issueType =
                createBookmarkParams.issueType.ensureNonNull { "No valid issueType provided" }
            this.issueType = issueType.name
            // This mapping is the reverse of the one in the current-content path, so both paths
            // store matching presenter and type pairs.
            presenter = when (issueType) {
                IssueType.ISSUE -> "KioskContentPresenter"
                IssueType.ARTICLE -> "ChannelContentPresenter"
            }

            // Comparing with true treats a missing flag as false; once the flag is set, sharing
            // text and URL must both be non-blank.
            if (createBookmarkParams.hasSharingInformation == true) {
                sharingEnabled = true
                sharingText =
                    createBookmarkParams.sharingInformationText.ensureNonBlank { "No valid sharingText provided" }
                sharingUrl =
                    createBookmarkParams.sharingInformationURL.ensureNonBlank { "No valid sharingURL provided" }
            }

            customData = createBookmarkParams.metaData ?: emptyMap()
        }
        return bookmarkManager.createBookmark(newBookmark)
    }

    private fun Bookmark.toBookmarkItem(): BookmarkItem {
        // A stored issueType that matches no IssueType name, or is null, is reported as ISSUE, and
        // a missing creation time becomes 0.
        return BookmarkItem(
            id = id,
            title = title.orEmpty(),
            author = section.orEmpty(),
            description = note.orEmpty(),
            contentType = IssueType.values().firstOrNull { it.name == issueType } ?: IssueType.ISSUE,
            pageId = pageId,
            pageLabel = pageLabel,
            pageIndex = page,
            hasSharingInformation = sharingEnabled,
            issueId = issueId,
            issueName = contentName,
            // Remote URLs are passed through, local files are exposed via the resource scheme
            thumbnailUri = thumbnailPath?.toHttpUrlOrNull()?.toString() ?: thumbnailPath?.toResourceUri(),
            metaData = customData,
            createdAt = created ?: 0L
        )
    }

    private fun String.toResourceUri(): String {
        val bookmarkDir = File(webView.context.filesDir, "bookmarks")
        val path = File(this).relativeTo(bookmarkDir).path
        return Uri.Builder()
            .scheme("resource")
            .authority("bookmarks")
            .appendPath(path)
            .build()
            .toString()
    }
}
