/*
 * Writes a PropertyComparator as three always-present GraphQL input fields, direction, key and
 * valueType, each handed to its own adapter; reading throws. Callers wrap it with obj() to get the
 * enclosing object, as IssuePropertyFilterInputAdapter does.
 */
package app.catalog.adapter2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import catalog.query.PropertyComparator
import com.apollographql.apollo3.api.json.JsonWriter

// Input-only adapter: writes the object, reading it is not supported.
object PropertyKeyInputAdapter : Adapter<PropertyComparator> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PropertyComparator {
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PropertyComparator) {
        writer.name("direction")
        DirectionAdapter.toJson(writer, customScalarAdapters, value.direction)
        writer.name("key")
        StringAdapter.toJson(writer, customScalarAdapters, value.key)
        writer.name("valueType")
        // valueType is written as the raw string from PropertyValueTypeAdapter, that is, the
        // enum's rawValue text.
        PropertyValueTypeAdapter.toJson(writer, customScalarAdapters, value.valueType)
    }
}
