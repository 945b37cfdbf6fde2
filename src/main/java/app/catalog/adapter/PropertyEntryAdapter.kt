/*
 * Converts one publication property, a key/value string pair of the local issue details query, to
 * and from a JSON object, requiring both fields on read and always writing both.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.raltalor.purple.android.catalog.LocalIssueDetailsQuery
import com.apollographql.apollo3.api.json.JsonWriter

object PropertyEntryAdapter : Adapter<LocalIssueDetailsQuery.PublicationProperty> {
    private val KEYS = listOf("key", "value")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): LocalIssueDetailsQuery.PublicationProperty {
        var key: String? = null
        var value: String? = null

        // The two fields may come in either order, and any selectName result other than 0 or 1
        // ends the scan.
        whileLabel@ while (true) {
            when (reader.selectName(KEYS)) {
                0 -> key = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> value = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break@whileLabel
            }
        }

        // A property missing its key or its value throws on the !! instead of being built
        // half-empty.
        return LocalIssueDetailsQuery.PublicationProperty(
            key = key!!,
            value = value!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: LocalIssueDetailsQuery.PublicationProperty
    ) {
        // Both fields go through the non-null StringAdapter, so neither is ever written as JSON
        // null.
        writer.name("key")
        StringAdapter.toJson(writer, customScalarAdapters, value.key)

        writer.name("value")
        StringAdapter.toJson(writer, customScalarAdapters, value.value)
    }
}
