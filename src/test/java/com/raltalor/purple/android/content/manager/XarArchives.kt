/*
 * Produces xar archives on disk from a map of paths to bytes, storing file data without
 * compression. write builds the XML table of contents and the heap together, and appendFile gives
 * each file its heap offset. write then deflates the table and writes the header, the compressed
 * table, its SHA-1 and the heap, in that order. Files in a subdirectory are nested under one
 * directory entry per parent path.
 */
package com.raltalor.purple.android.content.manager

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.security.MessageDigest
import java.util.zip.DeflaterOutputStream

/**
 * Writes xar archives (pkar bundles) for the tests: the header, the zlib-compressed table of
 * contents and the heap with each file stored as is. [corrupt] names files whose recorded
 * checksum does not match their data.
 */
object XarArchives {

    fun write(target: File, files: Map<String, ByteArray>, corrupt: Set<String> = emptySet()) {
        // Holds file data in the order appendFile is called; the offsets in the table point into
        // it, counted after the 20-byte table checksum.
        val heap = ByteArrayOutputStream()
        val toc = StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><xar><toc>")
        // The table's own checksum takes the first 20 heap bytes, the length of a SHA-1 digest,
        // which is why file data starts at offset 20.
        toc.append("<checksum style=\"sha1\"><offset>0</offset><size>20</size></checksum>")
        var offset = 20L
        // Ids run from 1 across directory and file entries alike: for pages.xml and
        // images/cover.jpg, images gets 1, cover.jpg gets 2 and pages.xml gets 3.
        var id = 1
        // Takes each key's parent path, with top-level names yielding none; the set merges
        // duplicates.
        val directories = files.keys.mapNotNull { it.substringBeforeLast('/', "").ifEmpty { null } }.toSet()
        for (directory in directories) {
            toc.append("<file id=\"${id++}\"><name>$directory</name><type>directory</type>")
            // Files under a directory are appended first and named relative to it, so cover.jpg at
            // offset 20 with 5000 bytes pushes pages.xml to offset 5020.
            files.filterKeys { it.startsWith("$directory/") }.forEach { (name, data) ->
                offset = appendFile(toc, heap, id++, name.removePrefix("$directory/"), data, offset, name in corrupt)
            }
            toc.append("</file>")
        }
        // Top-level files follow all directories in the heap.
        files.filterKeys { '/' !in it }.forEach { (name, data) ->
            offset = appendFile(toc, heap, id++, name, data, offset, name in corrupt)
        }
        toc.append("</toc></xar>")
        val tocBytes = toc.toString().toByteArray()
        // The table is zlib-deflated, and the header records both its compressed size and its
        // uncompressed size.
        val compressed = ByteArrayOutputStream().also { out -> DeflaterOutputStream(out).use { it.write(tocBytes) } }.toByteArray()
        target.parentFile.mkdirs()
        DataOutputStream(target.outputStream()).use { out ->
            out.writeInt(0x78617221)
            // Header length: 4 + 2 + 2 + 8 + 8 + 4 = 28 bytes, exactly the fields written here.
            out.writeShort(28)
            out.writeShort(1)
            out.writeLong(compressed.size.toLong())
            out.writeLong(tocBytes.size.toLong())
            out.writeInt(1)
            out.write(compressed)
            // This digest of the compressed table fills the 20 bytes at heap offset 0 that the
            // table declares.
            out.write(MessageDigest.getInstance("SHA-1").digest(compressed))
            out.write(heap.toByteArray())
        }
    }

    private fun appendFile(toc: StringBuilder, heap: ByteArrayOutputStream, id: Int, name: String, data: ByteArray, offset: Long, corrupt: Boolean): Long {
        // A corrupt file gets the SHA-1 of its data with one extra byte appended, so the checksum
        // never matches the stored bytes.
        val checksum = sha1(if (corrupt) data + 1 else data)
        toc.append("<file id=\"$id\"><name>$name</name><type>file</type><data><offset>$offset</offset>")
            .append("<size>${data.size}</size><length>${data.size}</length><encoding style=\"application/octet-stream\"/>")
            .append("<extracted-checksum style=\"sha1\">$checksum</extracted-checksum></data></file>")
        heap.write(data)
        // The next file's offset; offsets always equal 20 plus the heap length written so far.
        return offset + data.size
    }

    /**
     * Lowercase hex of the SHA-1 digest, two digits per byte, 40 characters in all.
     */
    fun sha1(data: ByteArray) = MessageDigest.getInstance("SHA-1").digest(data).joinToString("") { "%02x".format(it) }
}
