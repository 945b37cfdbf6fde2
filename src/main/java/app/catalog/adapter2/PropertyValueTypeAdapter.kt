/*
 * Maps the PropertyValueType enum to and from its raw string in GraphQL JSON.
 * PropertyKeyInputAdapter uses it to write the valueType field.
 */
package app.catalog.adapter2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.raltalor.purple.android.catalog.type.PropertyValueType
import com.apollographql.apollo3.api.json.JsonWriter

object PropertyValueTypeAdapter : Adapter<PropertyValueType> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PropertyValueType {
        // A JSON null fails the non-null assertion with NullPointerException.
        return PropertyValueType.fromRawValue(reader.nextString()!!)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PropertyValueType) {
        writer.value(value.rawValue)
    }
}
