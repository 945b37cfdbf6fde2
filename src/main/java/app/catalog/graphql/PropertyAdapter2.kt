/*
 * Converts a key/value Property entry to and from JSON, reading both strings in a loop and writing
 * them as "key" then "value". PublicationProductMetadataFieldsAdapter applies it to each element
 * of the properties list through obj().list().
 */
package app.catalog.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import app.catalog.graphql.PublicationProductMetadataFields.Property

object PropertyAdapter2 : Adapter<Property> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Property {
        var key: String? = null
        // This local holds the JSON "value" field and is passed to Property's value parameter
        // below.
        var value_: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> key = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> value_ = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Both strings are required: a missing key or value makes !! throw.
        return Property(
            key = key!!,
            value = value_!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Property) {
        writer.name("key")
        StringAdapter.toJson(writer, customScalarAdapters, value.key)

        writer.name("value")
        StringAdapter.toJson(writer, customScalarAdapters, value.value)
    }

    private val RESPONSE_NAMES = listOf("key", "value")
}
