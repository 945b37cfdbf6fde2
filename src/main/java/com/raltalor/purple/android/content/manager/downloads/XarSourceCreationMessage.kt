/*
 * Builds a line, only when invoked, announcing that a new XarSource is being created for the given
 * bundle.
 */
package com.raltalor.purple.android.content.manager.downloads

import com.raltalor.purple.android.content.manager.database.PackageBundle

private class XarSourceCreationMessage(private val bundle: PackageBundle) : () -> Any {

    override operator fun invoke(): Any {
        return "Creating new XarSource for $bundle"
    }
}
