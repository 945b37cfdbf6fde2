/*
 * Writes an IntFilter input object as JSON pairs and refuses to decode one.
 * ContentSizeFilterAdapter nests it under size. The negated and operation keys appear only when
 * Present, and value is always written as a non-null integer.
 */
package app.catalog.adapter2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.NullableBooleanAdapter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.present
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import catalog.query.IntFilter

object NegatedFilterAdapter : Adapter<IntFilter> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): IntFilter {
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: IntFilter) {
        if (value.negated is Optional.Present) {
            writer.name("negated")
            NullableBooleanAdapter.present().toJson(writer, customScalarAdapters, value.negated)
        }
        if (value.operation is Optional.Present) {
            writer.name("operation")
            // With Present(null) this writes "operation": null. Otherwise IntOperationAdapter
            // writes the enum's raw string.
            IntOperationAdapter.nullable().present().toJson(writer, customScalarAdapters, value.operation)
        }
        writer.name("value")
        // IntAdapter needs a non-null Int, so every serialized IntFilter carries a value key, for
        // example "value": 3.
        IntAdapter.toJson(writer, customScalarAdapters, value.value)
    }
}
