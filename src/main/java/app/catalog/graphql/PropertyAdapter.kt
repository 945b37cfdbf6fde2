/*
 * Maps one key/value pair of publication metadata to and from a JSON object with two required
 * string fields, key and value.
 */
package app.catalog.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object PropertyAdapter : Adapter<PublicationMetadataFields.Property> {
    private val FIELD_NAMES = listOf("key", "value")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): PublicationMetadataFields.Property {
        var key: String? = null
        var value: String? = null
        // The loop runs until selectName reports the end of the object. For
        // {"value":"a","key":"b"} it returns 1 and then 0, so the order of fields in the JSON does
        // not matter.
        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                0 -> key = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> value = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // A missing key or value throws here instead of producing a half-filled Property.
        return PublicationMetadataFields.Property(key!!, value!!)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: PublicationMetadataFields.Property
    ) {
        writer.name("key")
        StringAdapter.toJson(writer, customScalarAdapters, value.key)
        writer.name("value")
        StringAdapter.toJson(writer, customScalarAdapters, value.value)
    }
}
