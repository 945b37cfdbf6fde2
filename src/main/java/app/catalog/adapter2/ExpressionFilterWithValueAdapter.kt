/*
 * Writes a StringFilter input object as JSON pairs and refuses to decode one. All three keys are
 * optional here, so a filter with every field Absent writes no keys and the caller's obj() wrapper
 * yields {}. OperationValueFilterAdapter and PurchaseFilterAdapter nest it for string conditions.
 */
package app.catalog.adapter2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.NullableBooleanAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.present
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import catalog.query.StringFilter

object ExpressionFilterWithValueAdapter : Adapter<StringFilter> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): StringFilter {
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: StringFilter) {
        if (value.negated is Optional.Present) {
            writer.name("negated")
            NullableBooleanAdapter.present().toJson(writer, customScalarAdapters, value.negated)
        }
        if (value.operation is Optional.Present) {
            writer.name("operation")
            StringOperationAdapter.nullable().present().toJson(writer, customScalarAdapters, value.operation)
        }
        // Present(null) writes "value": null, which differs from leaving the key out.
        // Present("abc") writes "abc".
        if (value.value is Optional.Present) {
            writer.name("value")
            NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.value)
        }
    }
}
