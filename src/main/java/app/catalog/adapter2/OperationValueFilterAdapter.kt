/*
 * Writes a StringListContentFilter input object as JSON pairs and refuses to decode one.
 * ContentSizeFilterAdapter nests it under content. It pairs an optional list operation with a
 * required nested StringFilter.
 */
package app.catalog.adapter2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.present
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import catalog.query.StringListContentFilter

object OperationValueFilterAdapter : Adapter<StringListContentFilter> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): StringListContentFilter {
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: StringListContentFilter) {
        if (value.operation is Optional.Present) {
            writer.name("operation")
            // present() unwraps the Optional and nullable() writes an explicit null for
            // Present(null). Only a non-null value reaches ListOperationAdapter.
            ListOperationAdapter.nullable().present().toJson(writer, customScalarAdapters, value.operation)
        }
        writer.name("value")
        // obj() opens and closes the nested object. Because value is required, it has no
        // nullable() or present() layer.
        ExpressionFilterWithValueAdapter.obj().toJson(writer, customScalarAdapters, value.value)
    }
}
