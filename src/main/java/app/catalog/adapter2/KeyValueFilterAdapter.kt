/*
 * Serializes a MapFilter GraphQL input to JSON: the two optional fields come first, and then the
 * key and value that every filter must carry. Reading is unsupported.
 */
package app.catalog.adapter2

import catalog.query.MapFilter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.present

/**
 * Writes a property (key and value) filter; negated and operation only when present.
 */
object KeyValueFilterAdapter : Adapter<MapFilter> {
    /**
     * Throws, since MapFilter is only ever sent.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MapFilter {
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MapFilter) {
        if (value.negated is Optional.Present) {
            writer.name("negated")
            BooleanAdapter.present().toJson(writer, customScalarAdapters, value.negated)
        }
        if (value.operation is Optional.Present) {
            writer.name("operation")
            // The operation may be a present null, hence the nullable wrapper, which negated does
            // not have.
            StringOperationAdapter.nullable().present().toJson(writer, customScalarAdapters, value.operation)
        }
        // The key and value are plain non-null strings and are always written, after the optional
        // fields.
        writer.name("key")
        StringAdapter.toJson(writer, customScalarAdapters, value.key)
        writer.name("value")
        StringAdapter.toJson(writer, customScalarAdapters, value.value)
    }
}
