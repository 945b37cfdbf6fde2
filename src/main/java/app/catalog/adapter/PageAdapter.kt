/*
 * Converts one page search hit of CatalogSearchQuery between JSON and a PageHit. fromJson reads up
 * to six fields, of which only excerpt must be present. The index, label, number, title and
 * element alias stay null when they are missing or null. toJson writes all six in the list's
 * order, and unset nullable ones come out as JSON null.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.raltalor.purple.android.catalog.CatalogSearchQuery
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * The class containing all methods to serialize and unserialize [CatalogSearchQuery.PageHit] instances
 * from a json reader.
 */
public object PageAdapter : Adapter<CatalogSearchQuery.PageHit> {
    /**
     * The positions in this list are the branch numbers in fromJson, 0 for excerpt through 5 for
     * elementAlias. buildList here has the same effect as listOf.
     */
    private val responseNames = buildList {
        add("excerpt")
        add("pageIndex")
        add("pageLabel")
        add("pageNumber")
        add("pageTitle")
        add("elementAlias")
    }

    /**
     * Reads an object from the [JsonReader] keeping an eye on the [CustomScalarAdapters]
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogSearchQuery.PageHit {
        var excerpt: String? = null
        var pageIndex: Int? = null
        var pageLabel: String? = null
        var pageNumber: Int? = null
        var pageTitle: String? = null
        var elementAlias: String? = null

        while (true) {
            when (reader.selectName(responseNames)) {
                // Only excerpt goes through the non-null StringAdapter. The other five use
                // nullable adapters, so an explicit JSON null is accepted for them.
                0 -> excerpt = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> pageIndex = NullableIntAdapter.fromJson(reader, customScalarAdapters)
                2 -> pageLabel = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                3 -> pageNumber = NullableIntAdapter.fromJson(reader, customScalarAdapters)
                4 -> pageTitle = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                5 -> elementAlias = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Example: {"excerpt":"x","pageNumber":3} gives pageNumber 3 and null for the other four
        // optional fields, while a hit without excerpt throws at !!.
        return CatalogSearchQuery.PageHit(
            excerpt = excerpt!!,
            pageIndex = pageIndex,
            pageLabel = pageLabel,
            pageNumber = pageNumber,
            pageTitle = pageTitle,
            elementAlias = elementAlias
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CatalogSearchQuery.PageHit) {
        writer.name("excerpt")
        StringAdapter.toJson(writer, customScalarAdapters, value.excerpt)
        writer.name("pageIndex")
        NullableIntAdapter.toJson(writer, customScalarAdapters, value.pageIndex)
        writer.name("pageLabel")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.pageLabel)
        writer.name("pageNumber")
        NullableIntAdapter.toJson(writer, customScalarAdapters, value.pageNumber)
        writer.name("pageTitle")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.pageTitle)
        writer.name("elementAlias")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.elementAlias)
    }
}
