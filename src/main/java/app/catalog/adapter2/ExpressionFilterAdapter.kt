/*
 * Writes a DateFilter input object as JSON pairs and refuses to decode one. The optional negated
 * and operation keys are emitted only when Present. The value key is always written as a plain
 * string, so every serialized DateFilter carries at least that key.
 */
package app.catalog.adapter2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.NullableBooleanAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.present
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import catalog.query.DateFilter

object ExpressionFilterAdapter : Adapter<DateFilter> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): DateFilter {
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: DateFilter) {
        if (value.negated is Optional.Present) {
            writer.name("negated")
            NullableBooleanAdapter.present().toJson(writer, customScalarAdapters, value.negated)
        }
        if (value.operation is Optional.Present) {
            writer.name("operation")
            // nullable() lets Present(null) write an explicit null. A non-null DateOperation goes
            // through DateOperationAdapter as its raw string.
            DateOperationAdapter.nullable().present().toJson(writer, customScalarAdapters, value.operation)
        }
        writer.name("value")
        StringAdapter.toJson(writer, customScalarAdapters, value.value)
    }
}
