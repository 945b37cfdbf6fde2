/*
 * Writes an IntComparator input object as a single required direction key and hands the enum to
 * DirectionAdapter. Reading one is refused because input objects are only sent, never received.
 */
package app.catalog.adapter2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import catalog.query.IntComparator

object DirectionInputAdapter2 : Adapter<IntComparator> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): IntComparator {
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: IntComparator) {
        // There is no Optional check here, so direction is always written.
        writer.name("direction")
        DirectionAdapter.toJson(writer, customScalarAdapters, value.direction)
    }
}
