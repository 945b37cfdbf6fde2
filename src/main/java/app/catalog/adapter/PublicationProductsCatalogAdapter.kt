/*
 * Parses and writes the top-level data of a CatalogPublicationProductsQuery, whose only field
 * catalog is delegated to PublicationProductsQueryAdapter wrapped with obj().
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.CatalogPublicationProductsQuery.Catalog
import com.raltalor.purple.android.catalog.CatalogPublicationProductsQuery.Data

object PublicationProductsCatalogAdapter : Adapter<Data> {
    private val RESPONSE_NAMES = listOf("catalog")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
        var _catalog: Catalog? = null
        // selectName returns 0 for catalog, and any other result stops reading. A second catalog
        // key would replace the first.
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 ->
                    _catalog =
                        PublicationProductsQueryAdapter.obj()
                            .fromJson(reader, customScalarAdapters)

                else -> break@loop
            }
        }

        // Without a catalog entry, _catalog stays null and !! throws NullPointerException instead
        // of returning empty data.
        return Data(_catalog!!)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Data) {
        writer.name("catalog")
        PublicationProductsQueryAdapter.obj().toJson(writer, customScalarAdapters, value.catalog)
    }
}
