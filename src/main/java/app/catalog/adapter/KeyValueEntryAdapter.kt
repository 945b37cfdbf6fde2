/*
 * Converts one key/value string pair of the local issue details query to and from a JSON object,
 * requiring both fields on read and always writing both.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.raltalor.purple.android.catalog.LocalIssueDetailsQuery
import com.apollographql.apollo3.api.json.JsonWriter

object KeyValueEntryAdapter : Adapter<LocalIssueDetailsQuery.Property2> {
    private val KEYS = listOf("key", "value")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): LocalIssueDetailsQuery.Property2 {
        var key: String? = null
        var value: String? = null

        // The fields may arrive in either order, and the scan ends when selectName returns
        // anything other than 0 or 1.
        whileLabel@ while (true) {
            when (reader.selectName(KEYS)) {
                0 -> key = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> value = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break@whileLabel
            }
        }

        // Both fields are required, so a missing key or value throws here rather than producing a
        // partial entry.
        return LocalIssueDetailsQuery.Property2(
            key = key!!,
            value = value!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: LocalIssueDetailsQuery.Property2
    ) {
        // StringAdapter is the non-null string adapter, so both fields are always written as JSON
        // strings.
        writer.name("key")
        StringAdapter.toJson(writer, customScalarAdapters, value.key)

        writer.name("value")
        StringAdapter.toJson(writer, customScalarAdapters, value.value)
    }
}
