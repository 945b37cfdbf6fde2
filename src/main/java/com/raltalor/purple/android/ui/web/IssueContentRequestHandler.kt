/*
 * Serves WebView requests for issue content out of an issue's content provider, using https URLs
 * on the app-assets host whose path starts with "issue". buildUrl builds such URLs, and isIssueUrl
 * gives a quick check of scheme, host and path prefix. shouldInterceptRequest splits the path into
 * issue id and file path, looks the issue up, opens the file through the provider for its
 * contentId and returns it in a 200 response. A failure is logged and yields null, as does a URL
 * that doesn't match, so the WebView loads it on its own.
 */
package com.raltalor.purple.android.ui.web

import android.annotation.SuppressLint
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import androidx.core.net.toUri
import com.raltalor.purple.android.kiosk.IssueContentManager
import content.DownloadableIssueService
import kotlinx.coroutines.runBlocking
import app.logging.CompanionBase
import java.io.File
import java.util.regex.Pattern

class IssueContentRequestHandler(
    private val downloadableIssueService: DownloadableIssueService,
    private val issueContentManager: IssueContentManager
) : WebRequestHandler {

    /**
     * The pattern's lazy first group stops the issue id at the first slash, so
     * "/issue/42/img/a.png" yields id "42" and file path "img/a.png".
     */
    companion object : CompanionBase() {
        // Matches "/issue/<issueId>/<filePath>"
        private val ISSUE_PATTERN: Pattern = Pattern.compile("^/issue/(.+?)/(.+)$")

        /**
         * fileName is parsed as a URI so its already-encoded path is appended as is and its
         * fragment kept, e.g. id "42" with "p/a.html#top" gives .../issue/42/p/a.html#top; a null
         * fileName ends the path at the id.
         */
        fun buildUrl(issueId: String, fileName: String?): Uri {
            return Uri.Builder()
                .scheme("https")
                .authority("appassets.androidplatform.net")
                .appendPath("issue")
                .appendPath(issueId)
                .apply {
                    if (fileName != null) {
                        val baseUri = fileName.toUri()
                        appendEncodedPath(baseUri.encodedPath)
                        encodedFragment(baseUri.fragment)
                    }
                }.build()
        }
    }

    override fun isIssueUrl(url: String): Boolean {
        val uri = url.toUri()
        val isHttpsUrl = uri.scheme == "https"
        // This is only a prefix test, so a path like "/issues" also passes; the pattern in
        // shouldInterceptRequest settles the match.
        return isHttpsUrl && uri.host == "appassets.androidplatform.net" && (uri.path ?: "").trimStart('/')
            .startsWith("issue")
    }

    @SuppressLint("NewApi")
    override fun shouldInterceptRequest(webResourceRequest: WebResourceRequest): WebResourceResponse? {
        try {
            val url = webResourceRequest.url.toString()
            if (isIssueUrl(url)) {
                val path = webResourceRequest.url.path
                val matcher = ISSUE_PATTERN.matcher(path ?: "")
                if (matcher.matches()) {
                    val issueLocalId = matcher.group(1) ?: return null
                    val filePath = matcher.group(2) ?: return null
                    // runBlocking holds the calling thread until the lookup finishes; an unknown
                    // id throws and ends in the catch below.
                    val contentProviderForPackage = runBlocking {
                        val downloadableIssue = downloadableIssueService.getIssue(issueLocalId)
                            ?: throw IllegalArgumentException("Issue not found")
                        issueContentManager.getContentProvider(downloadableIssue.contentId)
                    }
                    val mimeType = WebResponseHelper.getMimeType(File(filePath).extension)
                    val headers = WebResponseHelper.baseHeaders() + WebResponseHelper.extraHeaders()
                    val inputStream = contentProviderForPackage.openFile(filePath)
                    return WebResourceResponse(
                        mimeType,
                        null,
                        200,
                        "OK",
                        headers,
                        inputStream
                    )
                }
            }
        } catch (exception: Exception) {
            logger.debug { "Error loading file for url '${webResourceRequest.url}': ${exception.message}" }
        }
        return null
    }
}
