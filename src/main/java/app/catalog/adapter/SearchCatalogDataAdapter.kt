/*
 * Reads and writes the top-level data of a catalog search response. That data is one required
 * catalog object, delegated to IssueSearchCatalogAdapter.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.raltalor.purple.android.catalog.CatalogSearchQuery
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * An adapter for [CatalogSearchQuery.Data].
 */
object SearchCatalogDataAdapter : Adapter<CatalogSearchQuery.Data> {
    private val RESPONSE_NAMES = listOf("catalog")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogSearchQuery.Data {
        var catalog: CatalogSearchQuery.Catalog? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // This obj() call is unbuffered. Buffering starts one level down, at the search
                // connection.
                0 -> catalog = IssueSearchCatalogAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // A response without a catalog key throws on the non-null assertion.
        return CatalogSearchQuery.Data(
            catalog = catalog!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CatalogSearchQuery.Data) {
        writer.name("catalog")
        IssueSearchCatalogAdapter.obj().toJson(writer, customScalarAdapters, value.catalog)
    }
}
