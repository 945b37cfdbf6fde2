/*
 * Builds its text only when invoked: the package id and the file name, each in brackets, followed
 * by a note that the existing file was skipped.
 */
package com.raltalor.purple.android.content.manager.downloads

private class SkippedExistingFileMessage(
    private val downloader: ContentPackageDownloaderImpl,
    private val fileName: String,
) : () -> Any {

    override operator fun invoke(): Any {
        return "[${downloader.contentPackage.id}][$fileName] Skipped existing file"
    }
}
