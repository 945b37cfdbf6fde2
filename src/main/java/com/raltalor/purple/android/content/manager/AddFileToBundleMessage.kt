/*
 * Produces, on each call, the same text as AddFileMessage: the file, its bundle and the pkar path.
 */
package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.PackageBundle
import java.io.File

internal class AddFileToBundleMessage(
        private val file: File,
        private val bundle: PackageBundle,
        private val pkarFile: File
) : () -> String {
    override fun invoke(): String {
        // $file renders through File.toString, which is its path as given.
        return "Add $file to $bundle as ${pkarFile.path}"
    }
}
