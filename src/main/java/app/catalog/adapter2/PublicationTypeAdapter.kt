/*
 * Converts PublicationType to and from its raw string form; NegatableFilterAdapter uses it for the
 * filter's value field.
 */
package app.catalog.adapter2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.raltalor.purple.android.catalog.type.PublicationType

object PublicationTypeAdapter : Adapter<PublicationType> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): PublicationType {
        // A null string in the input throws here at !!, while the mapping of any string that does
        // arrive is left to fromRawValue.
        val rawValue = reader.nextString()!!
        return PublicationType.fromRawValue(rawValue)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: PublicationType,
    ) {
        writer.value(value.rawValue)
    }
}
