/*
 * Encodes PurchaseType as its raw string and decodes it by passing the string read to
 * fromRawValue; unlike the input-object adapters, both directions work.
 */
package app.catalog.adapter2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.raltalor.purple.android.catalog.type.PurchaseType

object PurchaseTypeAdapter : Adapter<PurchaseType> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): PurchaseType {
        // A JSON null fails at !! with a NullPointerException.
        val rawValue = reader.nextString()!!
        return PurchaseType.fromRawValue(rawValue)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: PurchaseType,
    ) {
        writer.value(value.rawValue)
    }
}
