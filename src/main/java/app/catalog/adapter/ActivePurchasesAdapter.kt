/*
 * Converts between the JSON object of a catalog and AppCatalogMetadataQuery.Catalog, whose only
 * field is the list of active purchases, with each element read and written by
 * PurchaseOptionAdapter.
 */
package app.catalog.adapter

import app.catalog.adapter2.PurchaseOptionAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.list
import com.raltalor.purple.android.catalog.AppCatalogMetadataQuery
import com.raltalor.purple.android.catalog.type.PurchaseOption
import com.apollographql.apollo3.api.json.JsonWriter

object ActivePurchasesAdapter : Adapter<AppCatalogMetadataQuery.Catalog> {
    private val RESPONSE_NAMES = listOf("activePurchases")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AppCatalogMetadataQuery.Catalog {
        var activePurchases: List<PurchaseOption>? = null

        // Reads field names until selectName returns anything other than 0, which ends the loop; a
        // list that appears twice keeps the later value.
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> activePurchases = PurchaseOptionAdapter.list().fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }
        // checkNotNull throws IllegalStateException when no "activePurchases" field was read, so a
        // missing list fails the whole parse rather than becoming an empty list.
        return AppCatalogMetadataQuery.Catalog(
            activePurchases = checkNotNull(activePurchases)
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AppCatalogMetadataQuery.Catalog) {
        writer.name("activePurchases")
        PurchaseOptionAdapter.list().toJson(writer, customScalarAdapters, value.activePurchases)
    }
}
