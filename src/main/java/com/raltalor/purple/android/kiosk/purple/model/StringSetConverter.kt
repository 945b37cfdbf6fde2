/*
 * Converts a nullable set of strings to and from the text of a JSON array of strings. Encoding
 * keeps the set's iteration order, and decoding drops duplicate entries. A null set encodes to
 * null, but null text decodes to an empty set, so null does not come back as null.
 */
package com.raltalor.purple.android.kiosk.purple.model

import android.util.JsonReader
import android.util.JsonWriter
import java.io.IOException
import java.io.StringReader
import java.io.StringWriter
import app.logging.CompanionBase

class StringSetConverter {
    companion object : CompanionBase()

    fun fromStringSet(strings: Set<String>?): String? {
        if (strings == null) {
            return null
        }
        val writer = StringWriter()
        JsonWriter(writer).use { jsonWriter ->
            try {
                jsonWriter.beginArray()
                for (string in strings) {
                    jsonWriter.value(string)
                }
                jsonWriter.endArray()
                jsonWriter.close()
            } catch (e: IOException) {
                logger.error(e) { "Exception creating JSON" }
            }
        }
        /**
         * If writing threw, the error is only logged, and the text written before it is still
         * returned rather than null.
         */
        return writer.toString()
    }

    fun toStringSet(strings: String?): Set<String> {
        if (strings == null) {
            return emptySet()
        }
        // On a parse error the error is only logged, and the strings read before it stay in the
        // returned set.
        val result = mutableSetOf<String>()
        JsonReader(StringReader(strings)).use { reader ->
            try {
                reader.beginArray()
                while (reader.hasNext()) {
                    result.add(reader.nextString())
                }
                reader.endArray()
            } catch (e: IOException) {
                logger.error(e) { "Exception parsing JSON" }
            }
        }
        return result
    }
}
