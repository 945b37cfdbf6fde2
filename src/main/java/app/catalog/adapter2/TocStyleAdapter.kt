/*
 * Converts the TocStyle enum to and from its raw JSON string, reading it with nextString and
 * writing rawValue.
 */
package app.catalog.adapter2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.raltalor.purple.android.catalog.type.TocStyle
import com.apollographql.apollo3.api.json.JsonWriter

object TocStyleAdapter : Adapter<TocStyle> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): TocStyle {
        // A JSON null throws at the !! before TocStyle.safeValueOf runs.
        return TocStyle.safeValueOf(reader.nextString()!!)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: TocStyle) {
        writer.value(value.rawValue)
    }
}
