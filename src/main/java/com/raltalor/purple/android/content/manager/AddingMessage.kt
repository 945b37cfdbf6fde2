/*
 * Formats, when invoked, a log line saying a content package is being added, via its toString.
 */
package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.ContentPackage

internal class AddingMessage(private val contentPackage: ContentPackage) : () -> String {
    override fun invoke(): String {
        return "Adding $contentPackage"
    }
}
