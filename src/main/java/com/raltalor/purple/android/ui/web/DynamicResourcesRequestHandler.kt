package com.raltalor.purple.android.ui.web

import android.webkit.MimeTypeMap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import app.storage.AppResourcesManager
import java.io.FileInputStream
import java.net.HttpURLConnection
import app.logging.CompanionBase

class DynamicResourcesRequestHandler(
    private val appResourcesManager: AppResourcesManager
) : WebRequestHandler {

    override fun canHandle(url: String): Boolean {
        return url.startsWith(DYNAMIC_RESOURCES_HOST_URL)
    }

    override fun shouldInterceptRequest(webResourceRequest: WebResourceRequest): WebResourceResponse? {
        return try {
            val uri = webResourceRequest.url
            if (uri.scheme != "resource" || uri.host != "dynamic") {
                null
            } else {
                // Unlike the assets handler, the path keeps its leading slash when passed to the
                // manager, and a missing path becomes the empty string.
                val filePath = uri.path ?: ""
                if (!appResourcesManager.exists(filePath)) {
                    // A missing file gets an explicit 404 response instead of null, so the page
                    // sees a definite not-found.
                    WebResourceResponse(
                        "text/plain",
                        null,
                        HttpURLConnection.HTTP_NOT_FOUND,
                        "Not found",
                        emptyMap(),
                        "".byteInputStream()
                    )
                } else {
                    // This returns null from shouldInterceptRequest itself when the manager has no
                    // file, even though exists reported true.
                    val file = appResourcesManager.getFile(filePath) ?: return null
                    val mimeType = getMimeType(file.extension)
                    // The FileInputStream below is opened while this response is built, so a file
                    // that cannot be opened throws and is turned into null by the catch.
                    WebResourceResponse(
                        mimeType,
                        null,
                        HttpURLConnection.HTTP_OK,
                        "OK",
                        mapOf(
                            createCacheControlHeader(),
                            createAllowOriginHeader()
                        ),
                        FileInputStream(file)
                    )
                }
            }
        } catch (exception: Exception) {
            logger.debug { "Error handling request: ${exception.message}" }
            null
        }
    }

    private fun createAllowOriginHeader(
        origin: String = "*"
    ): Pair<String, String> = ALLOW_ORIGIN to origin

    private fun createCacheControlHeader(): Pair<String, String> = CACHE_CONTROL to "no-store"

    /**
     * An extension the platform map does not know is served as application/octet-stream.
     */
    private fun getMimeType(extension: String): String =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: DEFAULT_MIME_TYPE

    private companion object : CompanionBase() {
        const val DYNAMIC_RESOURCES_HOST_URL = "resource://dynamic"
        const val ALLOW_ORIGIN = "Access-Control-Allow-Origin"
        const val CACHE_CONTROL = "Cache-Control"
        const val DEFAULT_MIME_TYPE = "application/octet-stream"
    }
}
