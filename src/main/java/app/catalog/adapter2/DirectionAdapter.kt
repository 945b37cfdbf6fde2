/*
 * Maps the Direction enum to and from its raw JSON string, which is what the direction key of both
 * comparator input adapters carries.
 */
package app.catalog.adapter2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.raltalor.purple.android.catalog.type.Direction
import com.apollographql.apollo3.api.json.JsonWriter

object DirectionAdapter : Adapter<Direction> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Direction {
        // A JSON null makes the !! throw before Direction.safeValueOf runs.
        return Direction.safeValueOf(reader.nextString()!!)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Direction) {
        writer.value(value.rawValue)
    }
}
