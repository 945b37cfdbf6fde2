/*
 * Converts the issues query's catalog object between JSON and CatalogIssuesQuery.Catalog, which
 * holds only issuesConnection. Reading and writing both hand that field to TypenameFragmentAdapter
 * wrapped with obj(true). That buffered wrapper takes in the whole nested object first, so the
 * inner adapter can rewind over it.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.CatalogIssuesQuery

object CatalogDataAdapter3 : Adapter<CatalogIssuesQuery.Catalog> {
    private val RESPONSE_NAMES = listOf("issuesConnection")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogIssuesQuery.Catalog {
        var issuesConnection: CatalogIssuesQuery.IssuesConnection? = null
        // Index 0 is "issuesConnection"; any other selectName result ends the loop.
        while (true) {
            //noinspection UnnecessaryVariable
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> issuesConnection =
                    TypenameFragmentAdapter.obj(true).fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // The !! throws NullPointerException when issuesConnection never appeared, so such a
        // response fails here instead of producing a Catalog.
        return CatalogIssuesQuery.Catalog(
            issuesConnection = issuesConnection!!
        )
    }

    /**
     * Writes only the field name and value; the surrounding object braces come from the obj()
     * wrapper that CatalogQueryDataAdapter3 puts around this adapter.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CatalogIssuesQuery.Catalog) {
        writer.name("issuesConnection")
        TypenameFragmentAdapter.obj(true).toJson(
            writer,
            customScalarAdapters,
            value.issuesConnection
        )
    }
}
