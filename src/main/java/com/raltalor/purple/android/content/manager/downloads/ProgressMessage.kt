/*
 * Builds on demand a string pairing the package id with the progress value.
 */
package com.raltalor.purple.android.content.manager.downloads

class ProgressMessage(private val downloader: ContentPackageDownloaderImpl, private val progress: Int) : () -> String {

    override fun invoke() = "[${downloader.contentPackage.id}] Progress: $progress"
}
