/*
 * Converts the DateOperation enum to and from its raw JSON string, the form used for the operation
 * key that ExpressionFilterAdapter writes.
 */
package app.catalog.adapter2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.raltalor.purple.android.catalog.type.DateOperation
import com.apollographql.apollo3.api.json.JsonWriter

object DateOperationAdapter : Adapter<DateOperation> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): DateOperation {
        // A JSON null makes the !! throw NullPointerException before DateOperation.safeValueOf is
        // reached.
        return DateOperation.safeValueOf(reader.nextString()!!)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: DateOperation) {
        writer.value(value.rawValue)
    }
}
