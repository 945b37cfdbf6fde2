/*
 * Formats, when invoked, a log line naming a file that could not be deleted.
 */
package com.raltalor.purple.android.content.manager

import java.io.File

internal class CouldNotDeleteMessage(private val file: File) : () -> String {
    override fun invoke(): String {
        return "Could not delete $file"
    }
}
