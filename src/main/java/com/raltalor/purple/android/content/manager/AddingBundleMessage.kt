package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.PackageBundle

/**
 * Lazy log message that renders the bundle through its toString.
 */
private class AddingBundleMessage(private val bundle: PackageBundle) : () -> String {
    override fun invoke(): String {
        return "Adding $bundle"
    }
}
