/*
 * Maps a stcontent url to the file url of a temporary copy of that content.
 */
package com.raltalor.purple.android.ui.web.media

import android.net.Uri
import com.raltalor.purple.android.kiosk.IssueContentManager
import java.io.File
import java.io.FileNotFoundException

/**
 * A playable file for a stcontent://<contentId>/<path> url: the file read out of the issue's content
 * and copied to a temporary file.
 */
internal fun IssueContentManager.resolveStContentUri(uri: Uri): Uri {
    // A url with no authority has no content id, so it fails with FileNotFoundException.
    val contentId = uri.authority ?: throw FileNotFoundException(uri.toString())
    val path = uri.path.orEmpty().trimStart('/')
    val input = getContentProvider(contentId).openFile(path) ?: throw FileNotFoundException(uri.toString())
    // Keeps the path's extension, so for example a/b.mp3 gives a temporary file whose name ends in
    // .mp3.
    val file = File.createTempFile("stcontent", ".${File(path).extension}")
    // use closes both streams, even when the copy fails.
    input.use { source -> file.outputStream().use { source.copyTo(it) } }
    return Uri.fromFile(file)
}
