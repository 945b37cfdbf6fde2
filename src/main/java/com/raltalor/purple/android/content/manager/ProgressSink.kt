/*
 * Backs the bundle filter with database lookups: isDownloaded and getFileVersion share one query
 * for the highest complete version of a path, while isMetadataFile looks at the name alone and
 * never touches the database. The database is obtained by calling the supplied function on every
 * query, so no instance is held between calls.
 */
package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.FileState
import com.raltalor.purple.android.content.manager.database.ContentDatabase

/**
 * The [BundleFilter] the content manager indexes and updates packages with, answering from the
 * files its [contentDatabase] holds: a file counts as downloaded when a package's file of that
 * name is complete, with that package's version. The metadata files are the index files of a
 * pkar bundle that the reader builds an issue from (pages, table of contents, bundle), stored
 * under their bundle's name, e.g. "pages-b1.xml".
 */
internal class ProgressSink(private val contentDatabase: () -> ContentDatabase) : BundleFilter {
    /**
     * -1 is the sentinel getFileVersion returns for no complete file, so any real version, even 0,
     * counts as downloaded.
     */
    override fun isDownloaded(fileName: String) = getFileVersion(fileName) != -1

    override fun getFileVersion(fileName: String): Int =
        contentDatabase().query(COMPLETE_FILE_VERSION, arrayOf(fileName, FileState.COMPLETE.name)).use {
            // An empty cursor means no complete file with that path exists; use closes the cursor
            // on both outcomes.
            if (it.moveToFirst()) it.getInt(0) else -1
        }

    override fun isMetadataFile(fileName: String) = METADATA_FILE.matches(fileName)

    private companion object {
        // Among the complete files with that path across all bundles, the highest package version
        // wins; e.g. versions 3 and 5, both complete, give 5.
        const val COMPLETE_FILE_VERSION = "SELECT b.packageVersion FROM package_files f JOIN package_bundles b ON f.bundleId = b.id " +
            "WHERE f.path = ? AND f.state = ? ORDER BY b.packageVersion DESC LIMIT 1"

        // matches needs the whole name to match, and [^/]+ keeps a slash out of the part after the
        // dash: "pages-b1.xml" and "toc-x.XML" match, "pages-a/b.xml" does not.
        val METADATA_FILE = Regex("(pages|TOC|bundle)-[^/]+\\.xml", RegexOption.IGNORE_CASE)
    }
}
