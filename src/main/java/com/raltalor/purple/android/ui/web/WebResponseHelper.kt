/*
 * Every call builds its answer anew, and the maps it returns are read-only. getMimeType lowercases
 * the extension first, so "PDF" finds application/pdf, while an extension missing from the
 * platform map gets application/octet-stream.
 */
package com.raltalor.purple.android.ui.web

import android.webkit.MimeTypeMap

/** The mime types and headers of the responses the request handlers serve from local files. */
object WebResponseHelper {

    private const val DEFAULT_MIME_TYPE = "application/octet-stream"

    /** The mime type of a file [extension] (without the dot); unknown extensions get octet-stream. */
    @JvmStatic
    fun getMimeType(extension: String): String =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase()) ?: DEFAULT_MIME_TYPE

    /** Local files are read again on each load. */
    @JvmStatic
    fun baseHeaders(): Map<String, String> = mapOf("Cache-Control" to "no-store")

    /** Pages of any origin may read local files. */
    @JvmStatic
    fun extraHeaders(): Map<String, String> = mapOf("Access-Control-Allow-Origin" to "*")
}
