package com.raltalor.purple.android.content.manager

/**
 * The [BundleFilter] the content manager indexes and updates packages with. The app keeps no
 * unpacked content database, so no file counts as downloaded there and none as metadata.
 */
internal class ProgressSink : BundleFilter {
    override fun isDownloaded(fileName: String) = false

    override fun getFileVersion(fileName: String) = -1

    override fun isMetadataFile(fileName: String) = false
}
