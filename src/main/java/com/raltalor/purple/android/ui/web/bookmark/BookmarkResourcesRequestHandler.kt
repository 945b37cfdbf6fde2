package com.raltalor.purple.android.ui.web.bookmark

import android.content.Context
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import app.logging.CompanionBase
import com.raltalor.purple.android.ui.web.WebRequestHandler
import com.raltalor.purple.android.ui.web.WebResponseHelper
import java.io.File
import java.io.FileInputStream
import java.net.HttpURLConnection

/**
 * Serves the images of bookmarks (resource://bookmarks/<path>) from the bookmarks folder of the
 * app's files; paths outside that folder and missing files are not served.
 */
class BookmarkResourcesRequestHandler(private val context: Context) : WebRequestHandler {

    override fun canHandle(url: String): Boolean = url.startsWith(BOOKMARKS_HOST_URL)

    override fun shouldInterceptRequest(webResourceRequest: WebResourceRequest): WebResourceResponse? {
        val uri = webResourceRequest.url
        if (uri.scheme != "resource" || uri.host != "bookmarks") {
            return null
        }
        return try {
            val bookmarksDir = File(context.filesDir, "bookmarks").canonicalFile
            val file = File(bookmarksDir, uri.path.orEmpty().trimStart('/')).canonicalFile
            // Appending the separator keeps a sibling folder such as bookmarks2 from passing, and
            // isFile rejects the bookmarks folder itself and any missing file.
            if (!file.path.startsWith(bookmarksDir.path + File.separator) || !file.isFile) {
                WebResourceResponse("text/plain", null, HttpURLConnection.HTTP_NOT_FOUND, "Not found", emptyMap(), "".byteInputStream())
            } else {
                WebResourceResponse(
                    WebResponseHelper.getMimeType(file.extension),
                    null,
                    HttpURLConnection.HTTP_OK,
                    "OK",
                    WebResponseHelper.baseHeaders() + WebResponseHelper.extraHeaders(),
                    FileInputStream(file)
                )
            }
        } catch (exception: Exception) {
            logger.debug { "Error handling request: ${exception.message}" }
            null
        }
    }

    private companion object : CompanionBase() {
        const val BOOKMARKS_HOST_URL = "resource://bookmarks"
    }
}
