/*
 * Maps the PublicationProductType enum to and from its raw JSON string: toJson writes
 * value.rawValue, and fromJson passes the string it reads to fromRawValue.
 */
package app.catalog.adapter2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.raltalor.purple.android.catalog.type.PublicationProductType

object PublicationProductTypeAdapter : Adapter<PublicationProductType> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): PublicationProductType {
        // The !! makes a JSON null fail with a NullPointerException before fromRawValue is ever
        // called.
        val rawValue = reader.nextString()!!
        return PublicationProductType.fromRawValue(rawValue)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: PublicationProductType,
    ) {
        writer.value(value.rawValue)
    }
}
