/*
 * Formats, when invoked, a log line saying a bundle is being added.
 */
package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.PackageBundle

internal class AddingBundleMessage(private val bundle: PackageBundle) : () -> String {
    override fun invoke(): String {
        return "Adding $bundle"
    }
}
