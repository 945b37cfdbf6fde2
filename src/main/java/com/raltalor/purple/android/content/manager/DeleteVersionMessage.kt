package com.raltalor.purple.android.content.manager

import java.io.File

/**
 * Formats, when invoked, a log line about deleting a version, with its state and file.
 */
internal class DeleteVersionMessage(private val version: String, private val state: String, private val file: File) :
        () -> String {
    override fun invoke(): String = "Delete version $version with state $state ($file)"
}
