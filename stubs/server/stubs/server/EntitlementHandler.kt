package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.io.File
import java.net.URLEncoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import stubs.server.ManagerHandler.Companion.parseQuery
import stubs.server.StubServer.Companion.respond

/**
 * Stand-in for the entitlement server (a plain sign-in: no real accounts): logs in the users of
 * [dataDir]/users.json by name and password (POST v3/entitlement/login), verifies access tokens
 * (GET v3/entitlement/verifyLogin), renews sessions by refresh token (POST
 * entitlement/oauth/refresh) and ends them (POST v2/entitlement/logout). Anything else it refuses:
 * 401 WRONG_PASSWORD_OR_USERNAME or AUTHENTICATION_ERROR, 403 USER_DEACTIVATED. It also serves the
 * login page that the app's login screen loads (login_url, GET /login): a plain form whose accepted
 * login (POST /login) goes on to the app's login action URL with the new session.
 */
class EntitlementHandler(private val dataDir: File) : HttpHandler {

    private val gson = Gson()

    private class Session(val username: String, val accessToken: String, val refreshToken: String, val roles: JsonArray)

    private class Refusal(val status: Int, val errorCode: String) : Exception(errorCode)

    private val sessions = ConcurrentHashMap<String, Session>()

    fun routes(): Array<Pair<String, HttpHandler>> =
        arrayOf("/v3/entitlement/" to this, "/v2/entitlement/" to this, "/entitlement/" to this, "/login" to this)

    override fun handle(exchange: HttpExchange) {
        val query = parseQuery(exchange.requestURI.rawQuery)
        val form = if (exchange.requestMethod == "POST") parseQuery(exchange.requestBody.readBytes().decodeToString()) else emptyMap()
        when (exchange.requestURI.path) {
            "/v3/entitlement/login" -> try {
                answer(exchange, login(form["username"].orEmpty(), form["password"]))
            } catch (e: Refusal) {
                refuse(exchange, e.status, e.errorCode)
            }
            "/login" -> loginPage(exchange, form)
            "/v3/entitlement/verifyLogin" -> {
                val session = sessions[query["accessToken"]]
                if (session == null) refuse(exchange, 401, "AUTHENTICATION_ERROR") else answer(exchange, session)
            }
            "/entitlement/oauth/refresh" -> {
                val old = sessions.values.firstOrNull { it.refreshToken == query["refreshToken"] }
                if (old == null) {
                    refuse(exchange, 401, "AUTHENTICATION_ERROR")
                } else {
                    sessions.remove(old.accessToken)
                    answer(exchange, newSession(old.username, old.roles))
                }
            }
            "/v2/entitlement/logout" -> {
                sessions.remove(form["accessToken"])
                exchange.respond(200, ByteArray(0))
            }
            else -> exchange.respond(404, ByteArray(0))
        }
    }

    /** The session of [username] logged in with [password]; a [Refusal] when users.json refuses it. */
    private fun login(username: String, password: String?): Session {
        val users = gson.fromJson(File(dataDir, "users.json").readText(), JsonArray::class.java).map { it.asJsonObject }
        val user = users.firstOrNull { it.get("username").asString == username && it.get("password").asString == password }
        return when {
            user == null -> throw Refusal(401, "WRONG_PASSWORD_OR_USERNAME")
            user.get("deactivated")?.asBoolean == true -> throw Refusal(403, "USER_DEACTIVATED")
            else -> newSession(username, user.getAsJsonArray("roles") ?: JsonArray())
        }
    }

    /** The login form; a posted login it accepts is sent on (303) to the app's login action URL. */
    private fun loginPage(exchange: HttpExchange, form: Map<String, String>) {
        var message = ""
        if (exchange.requestMethod == "POST") {
            try {
                val session = login(form["username"].orEmpty(), form["password"])
                val parameters = mapOf(
                    "token" to session.accessToken,
                    "roles" to session.roles.joinToString(",") { it.asString },
                    "login_name" to session.username,
                    "refresh_token" to session.refreshToken,
                )
                exchange.responseHeaders.set("Location", "purple://kiosk/entitlement/login?" +
                    parameters.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" })
                exchange.respond(303, ByteArray(0))
                return
            } catch (e: Refusal) {
                message = e.errorCode.lowercase().replace('_', ' ')
            }
        }
        val page = """<!DOCTYPE html>
            <html><head><meta name="viewport" content="width=device-width"><title>Login</title></head>
            <body><h1>Login</h1><p>$message</p>
            <form method="post" action="/login">
            <p><input name="username" placeholder="User name"></p>
            <p><input name="password" type="password" placeholder="Password"></p>
            <p><button type="submit">Log in</button></p>
            </form></body></html>"""
        exchange.respond(200, page.trimIndent().toByteArray(), "text/html; charset=utf-8")
    }

    private fun newSession(username: String, roles: JsonArray) =
        Session(username, UUID.randomUUID().toString(), UUID.randomUUID().toString(), roles).also { sessions[it.accessToken] = it }

    private fun answer(exchange: HttpExchange, session: Session) {
        val body = JsonObject().apply {
            addProperty("accessToken", session.accessToken)
            addProperty("refreshToken", session.refreshToken)
            add("roles", session.roles)
        }
        exchange.respond(200, gson.toJson(body).toByteArray())
    }

    private fun refuse(exchange: HttpExchange, status: Int, errorCode: String) {
        exchange.respond(status, gson.toJson(mapOf("errorCode" to errorCode, "message" to errorCode.lowercase().replace('_', ' '))).toByteArray())
    }
}
