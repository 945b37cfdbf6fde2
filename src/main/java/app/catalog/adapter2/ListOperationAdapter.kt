/*
 * Converts ListOperation to and from a JSON string through its raw value, for both Apollo reads
 * and writes.
 */
package app.catalog.adapter2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.raltalor.purple.android.catalog.type.ListOperation

/**
 * Maps the list operation enum to and from its raw string; unknown values read as UNKNOWN__.
 */
object ListOperationAdapter : Adapter<ListOperation> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ListOperation {
        // A JSON null fails the non-null assertion and throws, rather than reading as unknown.
        return ListOperation.safeValueOf(reader.nextString()!!)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ListOperation) {
        // Writes the raw value, which is the inverse of safeValueOf for known operations.
        writer.value(value.rawValue)
    }
}
