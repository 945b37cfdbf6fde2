/*
 * Builds on demand a string pairing the package id with the completion flag.
 */
package com.raltalor.purple.android.content.manager.downloads

class CompleteMessage(private val downloader: ContentPackageDownloaderImpl, private val complete: Boolean) : () -> String {

    override fun invoke() = "[${downloader.contentPackage.id}] Complete: $complete"
}
