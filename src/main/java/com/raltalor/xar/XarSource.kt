/*
 * Parses a xar archive through the two abstract hooks: the first access to entries reads the
 * header, inflates and parses the XML table of contents, and flattens its nested file elements
 * into XarEntry objects whose offsets are absolute in the archive. The lazy delegate keeps a
 * successful result, while a failure is thrown as XarException and retried on the next access.
 */
package com.raltalor.xar

import com.raltalor.xar.toc.model.ChecksumAlgorithm
import okio.Buffer
import okio.BufferedSource
import okio.buffer
import okio.inflate
import org.w3c.dom.Element
import org.xml.sax.InputSource
import java.io.IOException
import java.io.StringReader
import java.util.zip.Inflater
import javax.xml.parsers.DocumentBuilderFactory

/**
 * A xar archive read by byte ranges: a 28-byte header, a zlib-compressed XML table of contents and
 * the heap holding the files' data.
 */
abstract class XarSource {

    /** Reads [length] bytes from [offset] of the archive. */
    @Throws(IOException::class)
    abstract fun getRange(offset: Long, length: Long): BufferedSource

    abstract val size: Long

    /** The archive's entries, files and directories, read from its table of contents. */
    val entries: List<XarEntry> by lazy { readEntries() }

    /**
     * Linear search by full path, first match wins; nested names are joined with '/', e.g.
     * "dir/file.txt".
     */
    fun getEntry(name: String): XarEntry? = entries.firstOrNull { it.name == name }

    private fun readEntries(): List<XarEntry> {
        try {
            // The header is read big-endian: 4-byte magic, 2-byte header size, 2 skipped bytes,
            // then the 8-byte compressed length of the TOC; the rest of the 28 bytes is ignored.
            val header = getRange(0, HEADER_SIZE).use { it.readByteArray(HEADER_SIZE) }
            val buffer = Buffer().write(header)
            if (buffer.readInt() != MAGIC) throw XarException("Not a xar archive: $this")
            // The TOC starts where the header's own size field says, not at HEADER_SIZE.
            val headerSize = buffer.readShort().toLong()
            buffer.readShort()
            val tocCompressed = buffer.readLong()
            // Heap offsets in the TOC count from the end of the compressed TOC; header size 28 and
            // TOC length 1000 put heap offset 0 at archive byte 1028.
            val heapStart = headerSize + tocCompressed
            // A default Inflater expects zlib framing; the whole inflated TOC is held in memory.
            val toc = getRange(headerSize, tocCompressed).use { it.inflate(Inflater()).buffer().readByteArray() }
            // Any external entity or DTD the TOC names resolves to empty input instead of being
            // loaded.
            val document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .apply { setEntityResolver { _, _ -> InputSource(StringReader("")) } }
                .parse(toc.inputStream())
            // single() throws unless the root has exactly one toc child, and that exception is
            // wrapped below.
            val tocElement = document.documentElement.childElements("toc").single()
            return tocElement.childElements("file").flatMap { readFile(it, "", heapStart) }
        } catch (e: XarException) {
            throw e
        } catch (e: Exception) {
            throw XarException("Could not read the table of contents of $this", e)
        }
    }

    /**
     * A missing name element is concatenated as the text "null"; a non-numeric size, offset or
     * length throws NumberFormatException, which readEntries wraps.
     */
    private fun readFile(element: Element, parent: String, heapStart: Long): List<XarEntry> {
        val name = parent + element.childText("name")
        val isDirectory = element.childText("type") == "directory"
        // Without a data element, as for a directory, size and length are 0 and offset is
        // heapStart.
        val data = element.childElements("data").firstOrNull()
        val checksum = data?.childElements("extracted-checksum")?.firstOrNull()
        // A missing style attribute comes back from the DOM as an empty string, so fromStyle gives
        // NONE.
        val entry = XarEntry(
            source = this,
            name = name,
            isDirectory = isDirectory,
            size = data?.childText("size")?.toLong() ?: 0,
            checksum = checksum?.textContent?.trim(),
            checksumAlgorithm = ChecksumAlgorithm.fromStyle(checksum?.getAttribute("style")),
            offset = heapStart + (data?.childText("offset")?.toLong() ?: 0),
            length = data?.childText("length")?.toLong() ?: 0,
            encoding = data?.childElements("encoding")?.firstOrNull()?.getAttribute("style"),
        )
        // Parent before children, depth first: directory "a" holding "b" yields "a" and then
        // "a/b".
        return listOf(entry) + element.childElements("file").flatMap { readFile(it, "$name/", heapStart) }
    }

    /**
     * Only direct child elements with exactly this tag; text nodes and deeper descendants are left
     * out.
     */
    private fun Element.childElements(tag: String): List<Element> =
        (0 until childNodes.length).map { childNodes.item(it) }.filterIsInstance<Element>().filter { it.tagName == tag }

    private fun Element.childText(tag: String): String? = childElements(tag).firstOrNull()?.textContent?.trim()

    private companion object {
        // Compared with the first four header bytes read as one big-endian int.
        const val MAGIC = 0x78617221
        const val HEADER_SIZE = 28L
    }
}
