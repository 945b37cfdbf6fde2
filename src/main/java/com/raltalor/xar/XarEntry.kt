/*
 * Describes one entry of a xar table of contents and opens its data: open reads the stored bytes
 * through the owning XarSource and unpacks them according to the encoding.
 */
package com.raltalor.xar

import com.raltalor.xar.toc.model.ChecksumAlgorithm
import okio.BufferedSource
import okio.buffer
import okio.inflate
import java.util.zip.Inflater

/**
 * A file or directory of a xar archive. [size] is the extracted size, [length] the size of the
 * stored data at [offset], which [encoding] tells how to unpack.
 */
class XarEntry(
    private val source: XarSource,
    val name: String,
    val isDirectory: Boolean,
    val size: Long,
    val checksum: String?,
    val checksumAlgorithm: ChecksumAlgorithm,
    val offset: Long,
    val length: Long,
    val encoding: String?,
) {
    /** The extracted data of this file. */
    fun open(): BufferedSource {
        try {
            // Reads length stored bytes, not the extracted size; the two differ for gzip data.
            val data = source.getRange(offset, length)
            return when (encoding) {
                // With no encoding element, or octet-stream, the stored bytes are the file.
                null, "application/octet-stream" -> data
                "application/x-gzip" -> data.inflate(Inflater()).buffer()
                else -> throw XarException("Unsupported encoding $encoding of $name")
            }
        } catch (e: XarException) {
            // Passed on unwrapped so the encoding message is not wrapped again; other failures
            // while opening, such as an HttpException, become a XarException naming the entry.
            // Inflating is lazy, so errors in gzip data show up only later, when the caller reads.
            throw e
        } catch (e: Exception) {
            throw XarException("Could not read $name", e)
        }
    }

    override fun toString() = "XarEntry(name=$name, size=$size)"
}
