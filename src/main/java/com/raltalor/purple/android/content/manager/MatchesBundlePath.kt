/*
 * True when a file's path relative to a base folder equals the file name of any asset from the
 * given bundles.
 */
package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.PackageBundle
import java.io.File

internal class MatchesBundlePath(private val base: File, private val bundles: List<PackageBundle>) : (File) -> Boolean {
    override fun invoke(file: File): Boolean {
        // For base /data and file /data/a/b.pkar this gives a/b.pkar; relativeTo throws
        // IllegalArgumentException if the roots differ.
        val relativePath = file.relativeTo(base)
        assetSequence(bundles).forEach {
            // Comparison is exact string equality, so separators and case must match.
            if (relativePath.path == it.fileName) {
                return true
            }
        }
        return false
    }
}
