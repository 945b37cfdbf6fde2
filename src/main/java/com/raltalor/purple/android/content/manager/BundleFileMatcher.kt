/*
 * Asks the package store whether a file's bare name belongs to one fixed bundle's id.
 */
package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.PackageBundle
import java.io.File

internal class BundleFileMatcher(private val store: PackageStore, private val bundle: PackageBundle) :
        (File) -> Boolean {
    override fun invoke(it: File): Boolean {
        // Folders are ignored; only the last path segment is checked.
        val filename = it.name
        return store.belongsToBundle(filename, bundle.id)
    }
}
