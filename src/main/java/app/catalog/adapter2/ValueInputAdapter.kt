/*
 * Writes a BooleanFilter input object containing one required value field;
 * PublicationFilterAdapter nests it under "purchased" and "hidden".
 */
package app.catalog.adapter2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import catalog.query.BooleanFilter

object ValueInputAdapter : Adapter<BooleanFilter> {
    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: BooleanFilter,
    ) {
        writer.name("value")
        // BooleanAdapter has no null case, so value.value is always written as true or false.
        BooleanAdapter.toJson(
            writer = writer,
            customScalarAdapters = customScalarAdapters,
            value = value.value,
        )
    }

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): BooleanFilter {
        // This input object is write-only, so parsing always throws.
        throw IllegalStateException("Input type used in output position")
    }
}
