package com.raltalor.purple.android.ui.web

import android.content.Context
import android.webkit.MimeTypeMap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import java.net.HttpURLConnection
import app.logging.CompanionBase

class AndroidAssetsRequestHandler(
    private val context: Context
) : WebRequestHandler {

    override fun canHandle(url: String): Boolean {
        return url.startsWith(ASSETS_HOST_URL)
    }

    override fun shouldInterceptRequest(webResourceRequest: WebResourceRequest): WebResourceResponse? {
        return try {
            val uri = webResourceRequest.url
            val filePath = uri.path
            if (uri.scheme != "resource" || uri.host != "assets" || filePath.isNullOrBlank()) {
                null
            } else {
                // AssetManager paths are relative, so the leading slash is cut: "/img/logo.png"
                // opens "img/logo.png".
                val inputStream = context.assets.open(filePath.substringAfter("/"))
                // "img/logo.png" gives "png"; a path with no dot returns the whole path, which
                // matches no extension and falls back to the default type.
                val mimeType = getMimeType(filePath.substringAfterLast("."))
                WebResourceResponse(
                    mimeType,
                    null,
                    HttpURLConnection.HTTP_OK,
                    "OK",
                    mapOf(
                        createCacheControlHeader(),
                        createAllowOriginHeader()
                    ),
                    inputStream
                )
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
     * Extensions the platform map does not know, for example "xyz", are served as
     * application/octet-stream.
     */
    private fun getMimeType(extension: String): String =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: DEFAULT_MIME_TYPE

    private companion object : CompanionBase() {
        const val ASSETS_HOST_URL = "resource://assets"
        const val ALLOW_ORIGIN = "Access-Control-Allow-Origin"
        const val CACHE_CONTROL = "Cache-Control"
        const val DEFAULT_MIME_TYPE = "application/octet-stream"
    }
}
