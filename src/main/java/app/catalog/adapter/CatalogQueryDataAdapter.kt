/*
 * Parses and writes the top-level data of an AppCatalogMetadataQuery response, whose single field
 * catalog is handled by ActivePurchasesAdapter through obj().
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.AppCatalogMetadataQuery.Catalog
import com.raltalor.purple.android.catalog.AppCatalogMetadataQuery.Data

object CatalogQueryDataAdapter : Adapter<Data> {
    private val RESPONSE_NAMES = listOf("catalog")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
        var catalog: Catalog? = null
        // A selectName result of 0 reads catalog, and any other result ends the loop. If the
        // catalog key appears twice, the later value replaces the earlier one.
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> catalog = ActivePurchasesAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // If catalog never appeared, catalog!! throws NullPointerException rather than returning
        // partial data.
        return Data(catalog!!)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Data) {
        writer.name("catalog")
        ActivePurchasesAdapter.obj().toJson(writer, customScalarAdapters, value.catalog)
    }
}
