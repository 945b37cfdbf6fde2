/*
 * Formats, when invoked, a log line naming the bundle id whose other versions are deleted.
 */
package com.raltalor.purple.android.content.manager

internal class DeletingOtherVersionsMessage(private val bundleId: String) : () -> String {
    override fun invoke(): String = "Deleting other versions for $bundleId"
}
