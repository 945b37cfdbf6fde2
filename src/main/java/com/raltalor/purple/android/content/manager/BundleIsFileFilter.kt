package com.raltalor.purple.android.content.manager

import java.io.File

/**
 * Keeps only paths that exist and are regular files, not directories.
 */
internal object BundleIsFileFilter : (File) -> Boolean {
    override fun invoke(it: File): Boolean {
        return it.isFile
    }
}
