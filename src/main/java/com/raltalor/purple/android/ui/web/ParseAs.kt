/*
 * The top-level parseAs does the parsing, and the receiver form and JavaScriptApiUtil.parseAs only
 * forward to it. Gson receives only T's class, so the type arguments of a generic T play no part
 * in parsing.
 */
package com.raltalor.purple.android.ui.web

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import mu.KLogger

/**
 * Parses the JSON params of a bridge call with the bridge's Gson. Malformed JSON is logged and
 * gives null, like a null or empty string does.
 */
internal inline fun <reified T> parseAs(json: String?): T? =
    try {
        getGson().fromJson(json, T::class.java)
    } catch (e: JsonSyntaxException) {
        // Only JsonSyntaxException is caught here; any other exception from Gson reaches the
        // caller.
        getLogger().debug(ParseAsErrorMessage(json.orEmpty(), e))
        null
    }

/**
 * Without this JVM name, both top-level functions would compile to the same static parseAs(String)
 * signature and clash.
 */
@JvmName("parseReceiverAs")
internal inline fun <reified T> String?.parseAs(): T? = parseAs<T>(this)

/** The message [parseAs] logs for malformed JSON. */
internal fun parseAsLogMessage(json: String?, exception: JsonSyntaxException): Any =
    ParseAsErrorMessage(json.orEmpty(), exception).invoke()

/** The bridge's JSON helpers for callers outside the bridge classes. */
internal object JavaScriptApiUtil {
    // The qualified name makes this call the top-level function rather than itself.
    inline fun <reified T> parseAs(json: String?): T? = com.raltalor.purple.android.ui.web.parseAs<T>(json)
}

/** The logger of the bridge's JSON helpers. */
internal val logger: KLogger get() = getLogger()

/** The Gson and the logger the bridge parses and logs with. */
internal object JavaScriptJson {
    val gson: Gson get() = getGson()
    val logger: KLogger get() = getLogger()
}
