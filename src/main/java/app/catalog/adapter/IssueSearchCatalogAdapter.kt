/*
 * Reads and writes the catalog part of a search response. It holds one required
 * issueSearchConnection object, handled by the adapter imported under that alias.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.raltalor.purple.android.catalog.CatalogSearchQuery
import app.catalog.adapter.EdgesConnectionAdapter as IssueSearchConnectionAdapter
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * An adapter for [CatalogSearchQuery.Catalog].
 */
object IssueSearchCatalogAdapter : Adapter<CatalogSearchQuery.Catalog> {
    private val RESPONSE_NAMES = listOf("issueSearchConnection")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogSearchQuery.Catalog {
        var issueSearchConnection: CatalogSearchQuery.IssueSearchConnection? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // obj(true) buffers the whole connection object before handing it on, so the inner
                // adapter may rewind while reading it.
                0 -> issueSearchConnection = IssueSearchConnectionAdapter.obj(true).fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // A response lacking issueSearchConnection throws on the non-null assertion rather than
        // yielding a partial catalog.
        return CatalogSearchQuery.Catalog(
            issueSearchConnection = issueSearchConnection!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CatalogSearchQuery.Catalog) {
        writer.name("issueSearchConnection")
        IssueSearchConnectionAdapter.obj(true).toJson(writer, customScalarAdapters, value.issueSearchConnection)
    }
}
