/*
 * Branches on the parsed scheme. The web branch blocks until the download finishes, and an
 * IOException from it reaches the caller.
 */
package com.raltalor.purple.android.ui.web

import android.net.Uri
import androidx.fragment.app.Fragment
import java.io.File
import java.io.IOException
import java.net.URL

/**
 * The local file of a file to print: a file url or path is used as it is; a web url is downloaded
 * into the cache (print/<file name>) first. Call it off the main thread.
 */
object PrintFileHelper {

    @JvmStatic
    @Throws(IOException::class)
    fun file(fragment: Fragment, printFile: String): File {
        val uri = Uri.parse(printFile)
        return when (uri.scheme) {
            "http", "https" -> {
                val directory = File(fragment.requireContext().cacheDir, "print").apply { mkdirs() }
                val file = File(directory, uri.lastPathSegment ?: "print.pdf")
                URL(printFile).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
                file
            }
            "file" -> File(requireNotNull(uri.path) { "No path in $printFile" })
            else -> File(printFile)
        }
    }
}
