/*
 * Maps the AssignmentMode enum to and from its raw GraphQL string. fromJson reads one string and
 * passes it to fromRawValue, and toJson writes rawValue, so both directions round-trip through the
 * same text.
 */
package app.catalog.adapter2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.raltalor.purple.android.catalog.type.AssignmentMode
import com.apollographql.apollo3.api.json.JsonWriter

object AssignmentModeAdapter : Adapter<AssignmentMode> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AssignmentMode {
        return AssignmentMode.fromRawValue(reader.nextString()!!)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AssignmentMode) {
        writer.value(value.rawValue)
    }
}
