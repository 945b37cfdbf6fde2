package stubs.server

import com.raltalor.purple.android.content.manager.XarArchives
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.io.File
import java.io.RandomAccessFile
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the content host that serves issue packages: `GET` and `HEAD` of
 * `/packages/<kiosk id>/<bundle id>/<file name>` answer with the file `<root>/<kiosk id>/<bundle id>/<file name>`,
 * whole or, for a `Range: bytes=first-last` header, the part asked for (206). Unknown files get 404.
 * A `<name>.pkar` that isn't a file is packed on request from the folder `<name>` beside it (a pkar is a xar
 * archive of the bundle's files, written as the tests' [XarArchives] writes one), so the data stays plain files.
 */
class ContentHostHandler(private val root: File) : HttpHandler {

    override fun handle(exchange: HttpExchange) {
        exchange.use {
            val path = exchange.requestURI.path.removePrefix("/packages/")
            val requested = File(root, path).canonicalFile
            val file = if (requested.isFile || !requested.name.endsWith(".pkar")) requested else packed(requested)
            if (!requested.path.startsWith(root.canonicalPath) || !file.isFile) {
                exchange.sendResponseHeaders(404, -1)
                return
            }
            val range = exchange.requestHeaders.getFirst("Range")?.let { RANGE.matchEntire(it) }
            val first = range?.groupValues?.get(1)?.toLong() ?: 0L
            val last = range?.groupValues?.get(2)?.takeIf { it.isNotEmpty() }?.toLong()?.coerceAtMost(file.length() - 1)
                ?: (file.length() - 1)
            if (first > last && file.length() > 0) {
                exchange.responseHeaders.set("Content-Range", "bytes */${file.length()}")
                exchange.sendResponseHeaders(416, -1)
                return
            }
            val length = last - first + 1
            exchange.responseHeaders.set("Accept-Ranges", "bytes")
            if (range != null) exchange.responseHeaders.set("Content-Range", "bytes $first-$last/${file.length()}")
            exchange.responseHeaders.set("Content-Type", "application/octet-stream")
            val status = if (range != null) 206 else 200
            if (exchange.requestMethod == "HEAD") {
                exchange.responseHeaders.set("Content-Length", length.toString())
                exchange.sendResponseHeaders(status, -1)
                return
            }
            exchange.sendResponseHeaders(status, if (length == 0L) -1 else length)
            RandomAccessFile(file, "r").use { input ->
                input.seek(first)
                val buffer = ByteArray(8192)
                var remaining = length
                while (remaining > 0) {
                    val read = input.read(buffer, 0, minOf(buffer.size.toLong(), remaining).toInt())
                    if (read < 0) break
                    exchange.responseBody.write(buffer, 0, read)
                    remaining -= read
                }
            }
        }
    }

    /** Packed bundles by their folder, with the folder's newest change when they were packed. */
    private val packs = ConcurrentHashMap<File, Pair<Long, File>>()

    /** The pkar packed from the folder of [pkar] (its name without the extension), or [pkar] when there is none. */
    private fun packed(pkar: File): File {
        val folder = File(pkar.parentFile, pkar.nameWithoutExtension)
        if (!folder.isDirectory) return pkar
        val changed = folder.walk().maxOf { it.lastModified() }
        return packs.compute(folder) { _, pack ->
            pack?.takeIf { it.first == changed } ?: (changed to File.createTempFile(folder.name, ".pkar").apply {
                deleteOnExit()
                val files = folder.walk().filter { it.isFile }.sortedBy { it.path }
                XarArchives.write(this, files.associate { it.relativeTo(folder).invariantSeparatorsPath to it.readBytes() })
            })
        }!!.second
    }

    private companion object {
        val RANGE = Regex("bytes=(\\d+)-(\\d*)")
    }
}
