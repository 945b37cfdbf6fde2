/*
 * Converts the IntOperation enum to and from its raw JSON string, used for the operation key that
 * NegatedFilterAdapter writes.
 */
package app.catalog.adapter2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.raltalor.purple.android.catalog.type.IntOperation
import com.apollographql.apollo3.api.json.JsonWriter

object IntOperationAdapter : Adapter<IntOperation> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): IntOperation {
        // A JSON null fails at the !! with NullPointerException before IntOperation.safeValueOf
        // sees it.
        return IntOperation.safeValueOf(reader.nextString()!!)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: IntOperation) {
        writer.value(value.rawValue)
    }
}
