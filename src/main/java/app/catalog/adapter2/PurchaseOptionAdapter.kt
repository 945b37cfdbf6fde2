/*
 * Reads and writes the PurchaseOption enum as its raw JSON string, calling fromRawValue on input
 * and using rawValue on output.
 */
package app.catalog.adapter2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.raltalor.purple.android.catalog.type.PurchaseOption

object PurchaseOptionAdapter : Adapter<PurchaseOption> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): PurchaseOption {
        // Because of the non-null assertion, a JSON null throws a NullPointerException rather than
        // yielding an enum.
        val rawValue = reader.nextString()!!
        return PurchaseOption.fromRawValue(rawValue)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: PurchaseOption,
    ) {
        writer.value(value.rawValue)
    }
}
