package com.raltalor.purple.android.content.manager

/**
 * Lookups keyed by bundle file name against the unpacked content database.
 */
interface BundleFilter {
    /**
     * returns true if contained in unpacked/active content db
     */
    fun isDownloaded(fileName: String): Boolean

    /**
     * returns the file version of the file in the unpacked content db, or -1 if not contained
     */
    fun getFileVersion(fileName: String): Int
    /**
     * returns true if the file holds the package's metadata
     */
    fun isMetadataFile(fileName: String): Boolean
}
