/*
 * Builds, only when invoked, a message that embeds the content package's string form.
 */
package com.raltalor.purple.android.kiosk

import com.raltalor.purple.android.content.manager.database.ContentPackage

internal class UnknownIssueMessage(private val contentPackage: ContentPackage) : () -> String {
    override fun invoke() =
        "Unknown issue: $contentPackage"
}
