/*
 * Converts one catalog-search edge, a cursor plus an issueSearchResult, between JSON and
 * CatalogSearchQuery.Edge. The result object goes to IssuePagesAdapter through an obj() wrapper,
 * which opens and closes the nested JSON object around it, while the cursor is a plain string.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.CatalogSearchQuery

object IssueSearchEdgeAdapter : Adapter<CatalogSearchQuery.Edge> {
    private val RESPONSE_NAMES = listOf("cursor", "issueSearchResult")
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogSearchQuery.Edge {
        var cursor: String? = null
        var issueSearchResult: CatalogSearchQuery.IssueSearchResult? = null

        // Index 0 is cursor and 1 is issueSearchResult, so the fields may arrive in either order.
        while (true) {
            //noinspection UnnecessaryVariable
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> cursor = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> issueSearchResult =
                    IssuePagesAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Both fields must have been read; otherwise the !! throws NullPointerException.
        return CatalogSearchQuery.Edge(
            cursor = cursor!!,
            issueSearchResult = issueSearchResult!!
        )
    }

    /**
     * Writes cursor first and then issueSearchResult, into an object the caller has already
     * opened.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CatalogSearchQuery.Edge) {
        writer.name("cursor")
        StringAdapter.toJson(
            writer,
            customScalarAdapters,
            value.cursor
        )

        writer.name("issueSearchResult")
        IssuePagesAdapter.obj()
            .toJson(writer, customScalarAdapters, value.issueSearchResult)

    }
}
