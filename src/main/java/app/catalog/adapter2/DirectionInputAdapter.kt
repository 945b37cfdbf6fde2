/*
 * Writes a DateComparator input object with a single required direction field and delegates its
 * value to DirectionAdapter; reading is unsupported.
 */
package app.catalog.adapter2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import catalog.query.DateComparator

object DirectionInputAdapter : Adapter<DateComparator> {
    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: DateComparator,
    ) {
        // There is no Optional check, so the direction key is written on every call, and its value
        // goes straight to DirectionAdapter.
        writer.name("direction")
        DirectionAdapter.toJson(
            writer = writer,
            customScalarAdapters = customScalarAdapters,
            value = value.direction,
        )
    }

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): DateComparator {
        throw IllegalStateException("Input type used in output position")
    }
}
