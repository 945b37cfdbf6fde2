/*
 * Converts the StringOperation enum to and from its raw JSON string, used for the operation key
 * that ExpressionFilterWithValueAdapter writes.
 */
package app.catalog.adapter2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.raltalor.purple.android.catalog.type.StringOperation
import com.apollographql.apollo3.api.json.JsonWriter

object StringOperationAdapter : Adapter<StringOperation> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): StringOperation {
        // A JSON null throws NullPointerException at the !! before StringOperation.safeValueOf is
        // called.
        return StringOperation.safeValueOf(reader.nextString()!!)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: StringOperation) {
        writer.value(value.rawValue)
    }
}
