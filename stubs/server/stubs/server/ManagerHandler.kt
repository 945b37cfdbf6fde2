package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import stubs.server.StubServer.Companion.respond

/**
 * Stand-in for the manager server: the app status and config (GET app/config), the app resources
 * zip (GET resources/<app id>.zip, built from the folder resources/<app id>/), push token
 * registration (POST push/register) and the onboarding page the app's terms_url names (GET terms:
 * terms.html). The apps are described in [dataDir]/apps.json: an app that is "blocked" gets 403,
 * an app version below "minVersion" gets 426 with the "updateUrl" as body, others get their
 * "config", with the resources URL and last-modified time of their folder.
 */
class ManagerHandler(private val dataDir: File) : HttpHandler {

    private val gson = Gson()

    /** Registered push tokens by device id. */
    val pushTokens = ConcurrentHashMap<String, String>()

    fun routes(): Array<Pair<String, HttpHandler>> = arrayOf("/app/" to this, "/resources/" to this, "/push/" to this, "/terms" to this)

    override fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val query = parseQuery(exchange.requestURI.rawQuery)
        when {
            path == "/app/config" && exchange.requestMethod == "GET" -> appConfig(exchange, query)
            path.startsWith("/resources/") && path.endsWith(".zip") ->
                resourcesZip(exchange, path.removePrefix("/resources/").removeSuffix(".zip"))
            path == "/push/register" && exchange.requestMethod == "POST" -> {
                val form = parseQuery(exchange.requestBody.readBytes().decodeToString())
                val token = form["token"]
                val deviceId = query["device_id"]
                if (token.isNullOrBlank() || deviceId.isNullOrBlank()) {
                    exchange.respond(400, error("token and device_id are required"))
                } else {
                    pushTokens[deviceId] = token
                    exchange.respond(200, ByteArray(0))
                }
            }
            path == "/terms" -> exchange.respond(200, File(dataDir, "terms.html").readBytes(), "text/html; charset=utf-8")
            else -> exchange.respond(404, error("no such resource: $path"))
        }
    }

    private fun appConfig(exchange: HttpExchange, query: Map<String, String>) {
        val appId = query["app_id"]
        val app = apps().getAsJsonObject(appId ?: "")
        when {
            app == null -> exchange.respond(404, error("unknown app: $appId"))
            app.get("blocked")?.asBoolean == true -> exchange.respond(403, error("app $appId is blocked"))
            isOlder(query["app_version"].orEmpty(), app.get("minVersion")?.asString ?: "0") ->
                exchange.respond(426, app.get("updateUrl")?.asString.orEmpty().toByteArray(), "text/plain")
            else -> {
                val config = app.getAsJsonObject("config")?.deepCopy() ?: JsonObject()
                val resources = resourcesDir(appId!!)
                if (resources.isDirectory) {
                    val host = exchange.requestHeaders.getFirst("Host")
                    config.addProperty("resourcesUrl", "http://$host/resources/$appId.zip")
                    config.addProperty("resourcesLastModified", resources.walk().maxOf { it.lastModified() })
                }
                exchange.respond(200, gson.toJson(config).toByteArray())
            }
        }
    }

    private fun resourcesZip(exchange: HttpExchange, appId: String) {
        val folder = resourcesDir(appId)
        if (!folder.isDirectory) return exchange.respond(404, error("no resources for $appId"))
        val zip = ByteArrayOutputStream()
        ZipOutputStream(zip).use { out ->
            folder.walk().filter { it.isFile }.sortedBy { it.path }.forEach { file ->
                out.putNextEntry(ZipEntry(file.relativeTo(folder).invariantSeparatorsPath))
                file.inputStream().use { it.copyTo(out) }
                out.closeEntry()
            }
        }
        exchange.respond(200, zip.toByteArray(), "application/zip")
    }

    private fun resourcesDir(appId: String) = File(dataDir, "resources/$appId")

    private fun apps(): JsonObject = gson.fromJson(File(dataDir, "apps.json").readText(), JsonObject::class.java)

    private fun error(message: String) = gson.toJson(mapOf("message" to message)).toByteArray()

    companion object {
        /** Whether dotted version [version] is below [minimum], e.g. 1.2 < 1.10. */
        fun isOlder(version: String, minimum: String): Boolean {
            val a = version.split('.').map { it.toIntOrNull() ?: 0 }
            val b = minimum.split('.').map { it.toIntOrNull() ?: 0 }
            for (i in 0 until maxOf(a.size, b.size)) {
                val diff = a.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }
                if (diff != 0) return diff < 0
            }
            return false
        }

        /** The parameters of a query string or form body. */
        fun parseQuery(query: String?): Map<String, String> =
            query.orEmpty().split('&').filter { it.contains('=') }.associate {
                val (key, value) = it.split('=', limit = 2)
                URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
            }
    }
}
