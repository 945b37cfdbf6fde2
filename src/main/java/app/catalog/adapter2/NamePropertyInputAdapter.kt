/*
 * Writes a CategoryComparator input object, sending the optional name and property sort keys as
 * nested objects through DirectionSortInputAdapter and PropertyKeyInputAdapter. Fields whose
 * Optional is Absent are left out, so a value with both fields absent serializes as an empty
 * object once obj() wraps it.
 */
package app.catalog.adapter2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.present
import catalog.query.CategoryComparator

object NamePropertyInputAdapter : Adapter<CategoryComparator> {
    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: CategoryComparator,
    ) {
        if (value.name is Optional.Present) {
            writer.name("name")
            DirectionSortInputAdapter.obj().nullable().present().toJson(
                writer = writer,
                customScalarAdapters = customScalarAdapters,
                value = value.name,
            )
        }
        // The two checks are independent: a comparator can carry name, property, both or neither,
        // and nothing here forces a choice between them.
        if (value.property is Optional.Present) {
            writer.name("property")
            PropertyKeyInputAdapter.obj().nullable().present().toJson(
                writer = writer,
                customScalarAdapters = customScalarAdapters,
                value = value.property,
            )
        }
    }

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): CategoryComparator {
        throw IllegalStateException("Input type used in output position")
    }
}
