/*
 * Decides whether an issue belongs to a channel, and turns an issue into a new ContentPackage plus
 * one PackageBundle per downloadable file. The package and its bundles carry the same contentId
 * and version, which is what ties each bundle to its package.
 */
package com.raltalor.purple.android.extensions

import android.net.Uri
import com.raltalor.purple.android.content.PackageInstallState
import com.raltalor.purple.android.content.manager.database.ContentPackage
import com.raltalor.purple.android.content.manager.database.PackageBundle
import app.model.PreviewIssue
import kiosk.Issue
import kiosk.IssueInfo

/**
 * Rules on issues and the content packages they are downloaded into.
 */
object IssueUtils {

    /** An issue of a channel publication, read as articles rather than as a whole issue. */
    fun isChannelIssue(issue: Issue): Boolean = issue.publication.propertyMap["channel"] == "true"

    /** A new content package of [issue] in the storage [storageId], not yet downloaded. */
    fun createContentPackage(issue: Issue, storageId: String): ContentPackage = ContentPackage(
        id = issue.contentId,
        version = issue.version,
        displayName = issue.name,
        storageId = storageId,
        state = PackageInstallState.ADDED,
    )

    /** The content bundles and assets of [issue], one package bundle each. */
    fun createPackageBundles(issue: Issue): List<PackageBundle> {
        // Builds (id, url, length) triples. An IssueInfo gives its content bundles then its
        // assets; a PreviewIssue gives its pages then its content downloads; any other Issue type
        // yields no bundles at all.
        val files = when (issue) {
            is IssueInfo -> issue.contentBundles.map { Triple(it.id, it.url, it.contentLength) } +
                issue.assets.map { Triple(it.id, it.url, it.contentLength) }
            is PreviewIssue -> issue.pageList().map { Triple(it.id, it.url, it.contentLength) } +
                issue.contentDownloads.map { Triple(it.id, it.url, it.contentLength) }
            else -> emptyList()
        }
        // The file name is the url's last path segment, or the bundle id when the url has none.
        // For example, a url ending in /files/p1.zip gives p1.zip.
        return files.map { (id, url, contentLength) ->
            PackageBundle(
                id = id,
                fileName = Uri.parse(url).lastPathSegment ?: id,
                size = contentLength,
                packageId = issue.contentId,
                packageVersion = issue.version,
                url = url,
            )
        }
    }
}
