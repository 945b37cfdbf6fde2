/*
 * Provides the shared Gson instance, the logger and the error mapping used by the JavaScript
 * interface code in this package. The Gson setup keeps null fields in its output, leaves HTML
 * characters unescaped and reads boxed Booleans through a custom adapter. toErrorResult turns any
 * Throwable into the ErrorResult shape according to its class.
 */
package com.raltalor.purple.android.ui.web

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonToken
import com.raltalor.purple.android.commons.network.NetworkException
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import mu.KotlinLogging
import util.UrlUtils
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

private val LOG = KotlinLogging.logger("JavaScriptApiUtil")

/**
 * Turns a JSON null into a null Boolean instead of failing, while any other non-boolean token
 * makes nextBoolean throw. Writing a null value emits a JSON null.
 */
private val booleanAdapter = object : TypeAdapter<Boolean>() {
    override fun read(reader: JsonReader): Boolean? {
        return if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            null
        } else {
            reader.nextBoolean()
        }
    }

    override fun write(out: JsonWriter, value: Boolean?) {
        out.value(value)
    }
}

@JvmField internal val gson: Gson = GsonBuilder()
    .serializeNulls().disableHtmlEscaping()
    .registerTypeAdapter(Boolean::class.javaObjectType, booleanAdapter)
    .create()

internal fun getGson() = gson

internal fun getLogger() = LOG

/**
 * Branches are checked from top to bottom, so a subclass takes the first match:
 * NumberFormatException(" bad ") gives ErrorResult("ILLEGAL_ARGUMENTS", "bad"). Messages are
 * trimmed, and a null message stays null.
 */
internal fun Throwable.toErrorResult(): ErrorResult {
    return when (this) {
        is JavascriptApiException -> {
            ErrorResult(code, message?.trim())
        }

        is NetworkException,
        is SocketTimeoutException,
        is UnknownHostException -> {
            ErrorResult(
                "NETWORK",
                message?.trim()
            )
        }

        is IllegalArgumentException -> {
            ErrorResult(
                "ILLEGAL_ARGUMENTS",
                message?.trim()
            )
        }

        is CancellationException -> {
            ErrorResult(
                "CANCELLED",
                message?.trim()
            )
        }

        else -> {
            ErrorResult(
                "UNKNOWN",
                message?.trim()
            )
        }
    }
}

internal fun String.stripScheme(): String {
    return UrlUtils.stripScheme(this)
}
