/*
 * Converts a KeyValue to and from JSON: fromJson picks up "key" and "value" in whatever order they
 * arrive, and toJson writes both strings in that order into an object the caller has already
 * opened.
 */
package app.catalog.graphql

import app.catalog.graphql.AppSubscriptionMetadataFields.KeyValue
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object KeyValueAdapter : com.apollographql.apollo3.api.Adapter<KeyValue> {

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: com.apollographql.apollo3.api.CustomScalarAdapters,
    ): KeyValue {
        var key: String? = null
        var value: String? = null

        // The loop stops on the first selectName result other than 0 or 1; a name that never
        // appears leaves its variable null.
        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                0 -> key = com.apollographql.apollo3.api.StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> value = com.apollographql.apollo3.api.StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Both fields are required, so the !! throws if either name was missing from the object.
        return KeyValue(key = key!!, value = value!!)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: com.apollographql.apollo3.api.CustomScalarAdapters, value: KeyValue) {
        writer.name("key")
        com.apollographql.apollo3.api.StringAdapter.toJson(writer, customScalarAdapters, value.key)
        writer.name("value")
        com.apollographql.apollo3.api.StringAdapter.toJson(writer, customScalarAdapters, value.value)
    }

    private val FIELD_NAMES = listOf("key", "value")
}
