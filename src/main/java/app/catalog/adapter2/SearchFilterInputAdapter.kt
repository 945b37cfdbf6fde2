/*
 * Writes a PublicationFilter as the fields of a GraphQL input object and refuses to read one. Each
 * of its eight Optional fields is written only when it is Present. Each goes under a wire name
 * that differs from the Kotlin property, such as andFilters as "AND" and idFilter as "id". AND and
 * OR hold lists of this same filter type, so writing recurses through this adapter until the
 * nested lists end.
 */
package app.catalog.adapter2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.present
import com.apollographql.apollo3.api.json.JsonReader
import catalog.query.PublicationFilter
import com.apollographql.apollo3.api.json.JsonWriter

// Input-only adapter: writes the object, reading it is not supported.
object SearchFilterInputAdapter : Adapter<PublicationFilter> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PublicationFilter {
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PublicationFilter) {
        // optional fields are only written when present; AND / OR nest lists of this filter
        if (value.andFilters is Optional.Present) {
            writer.name("AND")
            // obj().list().nullable().present() turns Present(listOf(f1, f2)) into "AND": [{f1
            // fields}, {f2 fields}] and Present(null) into "AND": null. An empty list writes [].
            SearchFilterInputAdapter.obj().list().nullable().present().toJson(writer, customScalarAdapters, value.andFilters)
        }
        if (value.orFilters is Optional.Present) {
            writer.name("OR")
            SearchFilterInputAdapter.obj().list().nullable().present().toJson(writer, customScalarAdapters, value.orFilters)
        }
        if (value.idFilter is Optional.Present) {
            // The JSON key is "id" while the property is idFilter, so renaming the property leaves
            // the wire name unchanged, but editing this string changes it.
            writer.name("id")
            ExpressionFilterWithValueAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.idFilter)
        }
        if (value.nameFilter is Optional.Present) {
            writer.name("name")
            ExpressionFilterWithValueAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.nameFilter)
        }
        if (value.typeFilter is Optional.Present) {
            writer.name("type")
            NegatableFilterAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.typeFilter)
        }
        if (value.languageFilter is Optional.Present) {
            writer.name("language")
            ExpressionFilterWithValueAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.languageFilter)
        }
        if (value.propertiesFilter is Optional.Present) {
            writer.name("properties")
            // properties uses KeyValueFilterAdapter and issues uses ContentFilterAdapter; like the
            // other fields, each is wrapped in obj() for its braces.
            KeyValueFilterAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.propertiesFilter)
        }
        if (value.issuesFilter is Optional.Present) {
            writer.name("issues")
            ContentFilterAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.issuesFilter)
        }
    }
}
