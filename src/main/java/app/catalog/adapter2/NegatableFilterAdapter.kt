/*
 * Writes a PublicationTypeFilter input object made of an optional negated flag and an optional
 * value enum, each included only when Present.
 */
package app.catalog.adapter2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableBooleanAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.present
import catalog.query.PublicationTypeFilter

object NegatableFilterAdapter : Adapter<PublicationTypeFilter> {
    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: PublicationTypeFilter,
    ) {
        if (value.negated is Optional.Present) {
            writer.name("negated")
            // NullableBooleanAdapter.present() writes true, false or null, so Present(null) still
            // sends "negated": null rather than omitting the key.
            NullableBooleanAdapter.present().toJson(
                writer = writer,
                customScalarAdapters = customScalarAdapters,
                value = value.negated,
            )
        }
        if (value.value is Optional.Present) {
            writer.name("value")
            // The enum goes through PublicationTypeAdapter, which writes its raw string;
            // nullable() adds the null case.
            PublicationTypeAdapter.nullable().present().toJson(
                writer = writer,
                customScalarAdapters = customScalarAdapters,
                value = value.value,
            )
        }
    }

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): PublicationTypeFilter {
        // Decoding is unsupported for this input type and always throws.
        throw IllegalStateException("Input type used in output position")
    }
}
