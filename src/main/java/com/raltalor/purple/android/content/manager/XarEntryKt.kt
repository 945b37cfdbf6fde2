/*
 * Extension helpers that map xar archive entries to local bundle file names and to stored checksum
 * types.
 */
package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.ChecksumType
import com.raltalor.xar.XarEntry
import com.raltalor.xar.toc.model.ChecksumAlgorithm
import java.io.File

fun XarEntry.toBundleFileName(bundleId: String): String = if (isContentPackage) {
    val file = File(name)
    // <name>-<id>.<extension>
    file.nameWithoutExtension + "-" + bundleId + "." + file.extension
} else {
    name
}

/**
 * Null and any algorithm other than SHA1 or MD5 map to NONE.
 */
fun ChecksumAlgorithm?.toChecksumType(): ChecksumType =
    when (this) {
        ChecksumAlgorithm.SHA1 -> ChecksumType.SHA1
        ChecksumAlgorithm.MD5 -> ChecksumType.MD5
        else -> ChecksumType.NONE
    }

val XarEntry.isFile: Boolean
    get() = !isDirectory


val XarEntry.isContentPackage: Boolean
    get() = isContentPackageName(name)
