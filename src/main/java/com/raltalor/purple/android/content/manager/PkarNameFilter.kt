/*
 * Passes only a file's bare name to isPkarName, ignoring its folders.
 */
package com.raltalor.purple.android.content.manager

import java.io.File

internal object PkarNameFilter : (File) -> Boolean {
    override fun invoke(it: File): Boolean {
        return isPkarName(it.name)
    }
}
