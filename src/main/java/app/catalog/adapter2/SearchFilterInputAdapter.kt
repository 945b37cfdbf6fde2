package app.catalog.adapter2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.d_2
import com.apollographql.apollo3.api.json.JsonReader
import catalog.query.PublicationFilter
import com.apollographql.apollo3.api.json.JsonWriter

// Input-only adapter: writes the object, reading it is not supported.
object SearchFilterInputAdapter : Adapter<PublicationFilter> {
    /**
     * This always throws: the filter is input-only, so a response must never be decoded with it.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PublicationFilter {
        throw IllegalStateException("Input type used in output position")
    }

    /**
     * Wire names differ from property names: andFilters goes out as "AND", orFilters as "OR",
     * idFilter as "id", and so on. Renaming a property must not change these strings.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PublicationFilter) {
        // optional fields are only written when present; AND / OR nest lists of this filter
        if (value.andFilters is Optional.Present) {
            writer.H3("AND")
            // The adapter refers to itself, so AND and OR lists can nest to any depth. The depth
            // is limited only by the filter value passed in.
            d_2.e(d_2.b(d_2.a(d_2.d(SearchFilterInputAdapter, false)))).toJson(writer, customScalarAdapters, value.andFilters)
        }
        if (value.orFilters is Optional.Present) {
            writer.H3("OR")
            d_2.e(d_2.b(d_2.a(d_2.d(SearchFilterInputAdapter, false)))).toJson(writer, customScalarAdapters, value.orFilters)
        }
        if (value.idFilter is Optional.Present) {
            writer.H3("id")
            // id, name and language share one adapter, while type, properties and issues each use
            // their own. Keep each field paired with the adapter for its own type.
            d_2.e(d_2.b(d_2.d(ExpressionFilterWithValueAdapter, false))).toJson(writer, customScalarAdapters, value.idFilter)
        }
        if (value.nameFilter is Optional.Present) {
            writer.H3("name")
            d_2.e(d_2.b(d_2.d(ExpressionFilterWithValueAdapter, false))).toJson(writer, customScalarAdapters, value.nameFilter)
        }
        if (value.typeFilter is Optional.Present) {
            writer.H3("type")
            d_2.e(d_2.b(d_2.d(NegatableFilterAdapter, false))).toJson(writer, customScalarAdapters, value.typeFilter)
        }
        if (value.languageFilter is Optional.Present) {
            writer.H3("language")
            d_2.e(d_2.b(d_2.d(ExpressionFilterWithValueAdapter, false))).toJson(writer, customScalarAdapters, value.languageFilter)
        }
        if (value.propertiesFilter is Optional.Present) {
            writer.H3("properties")
            d_2.e(d_2.b(d_2.d(KeyValueFilterAdapter, false))).toJson(writer, customScalarAdapters, value.propertiesFilter)
        }
        if (value.issuesFilter is Optional.Present) {
            writer.H3("issues")
            d_2.e(d_2.b(d_2.d(ContentFilterAdapter, false))).toJson(writer, customScalarAdapters, value.issuesFilter)
        }
    }
}
