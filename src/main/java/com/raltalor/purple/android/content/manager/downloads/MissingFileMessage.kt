/*
 * Builds its text only when invoked: the downloader's bracketed package id and the path of the
 * missing file.
 */
package com.raltalor.purple.android.content.manager.downloads

import app.content.dao.ContentPackageFile

private class MissingFileMessage(
    private val downloader: ContentPackageDownloaderImpl,
    private val file: ContentPackageFile,
) : () -> Any {

    override operator fun invoke(): Any {
        return "[${downloader.contentPackage.id}] ensureFileAvailable for missing file, path=${file.path}"
    }
}
