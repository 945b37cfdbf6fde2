package stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

/**
 * Stand-in for the outside servers the app talks to (manager, catalog GraphQL, entitlement, content host):
 * one small HTTP server on this machine, each service under its own path, answering from the data files in
 * [dataDir] (stubs/data). Not part of the app; tests start it, and `main` runs it on its own.
 */
class StubServer(val dataDir: File = File("stubs/data")) {

    private lateinit var server: HttpServer

    /** The manager stand-in, with the push tokens registered with it. */
    val manager = ManagerHandler(File(dataDir, "manager"))

    /** Base URL of the running server, ending in a slash, e.g. http://127.0.0.1:8080/. */
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    /** Starts the server on [port] (0 picks a free one). */
    fun start(port: Int = DEFAULT_PORT): StubServer {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        handlers().forEach { (path, handler) -> server.createContext(path, handler) }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun handlers(): Map<String, HttpHandler> = mapOf(
        *manager.routes(),
        *EntitlementHandler(File(dataDir, "entitlement")).routes(),
        "/packages/" to ContentHostHandler(File(dataDir, "content")),
        "/graphql" to CatalogHandler(dataDir),
    )

    companion object {
        /** The port the app's resources name for its servers (res/values: manager_base_url). */
        const val DEFAULT_PORT = 8080

        @JvmStatic
        fun main(args: Array<String>) {
            val server = StubServer(File(args.getOrElse(0) { "stubs/data" })).start()
            println("Stand-in servers at ${server.baseUrl}")
        }

        /** Writes [body] as the response with [status] and [contentType]. */
        fun HttpExchange.respond(status: Int, body: ByteArray, contentType: String = "application/json") {
            responseHeaders.set("Content-Type", contentType)
            sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
            if (body.isNotEmpty()) responseBody.use { it.write(body) } else close()
        }
    }
}
