/*
 * Parses and writes the top-level data of a CatalogSubscriptionsQuery, whose only field catalog is
 * delegated to SubscriptionsQueryAdapter wrapped with obj().
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.CatalogSubscriptionsQuery.Catalog
import com.raltalor.purple.android.catalog.CatalogSubscriptionsQuery.Data

object SubscriptionsCatalogAdapter : Adapter<Data> {
    private val RESPONSE_NAMES = listOf("catalog")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
        var _catalog: Catalog? = null
        // selectName returns 0 for catalog, and any other result stops reading. A repeated catalog
        // key overwrites the earlier value.
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 ->
                    _catalog =
                        SubscriptionsQueryAdapter.obj()
                            .fromJson(reader, customScalarAdapters)

                else -> break@loop
            }
        }

        // If the response had no catalog, _catalog is still null and !! throws
        // NullPointerException.
        return Data(_catalog!!)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Data) {
        writer.name("catalog")
        SubscriptionsQueryAdapter.obj()
            .toJson(writer, customScalarAdapters, value.catalog)
    }
}
