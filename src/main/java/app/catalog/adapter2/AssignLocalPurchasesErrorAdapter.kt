/*
 * Maps the AssignLocalPurchasesError enum to and from its raw string in GraphQL JSON. Reading
 * passes one string through fromRawValue, and writing emits rawValue.
 */
package app.catalog.adapter2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.raltalor.purple.android.catalog.type.AssignLocalPurchasesError
import com.apollographql.apollo3.api.json.JsonWriter

object AssignLocalPurchasesErrorAdapter : Adapter<AssignLocalPurchasesError> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AssignLocalPurchasesError {
        // A JSON null fails the non-null assertion with NullPointerException.
        return AssignLocalPurchasesError.fromRawValue(reader.nextString()!!)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AssignLocalPurchasesError) {
        writer.value(value.rawValue)
    }
}
