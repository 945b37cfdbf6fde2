/*
 * Maps the catalog object of a CatalogPublicationProductsQuery to Catalog, whose single field
 * publicationProductsConnection is handled by FragmentHolderAdapter.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.CatalogPublicationProductsQuery.Catalog
import com.raltalor.purple.android.catalog.CatalogPublicationProductsQuery.PublicationProductsConnection

object PublicationProductsQueryAdapter : Adapter<Catalog> {
    private val RESPONSE_NAMES = listOf("publicationProductsConnection")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Catalog {
        var productsConnection: PublicationProductsConnection? = null
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // obj(true) buffers the connection object so the nested adapter can rewind it and
                // read fragment fields a second time. The same flag is passed when writing.
                0 -> productsConnection =
                    FragmentHolderAdapter.obj(true)
                        .fromJson(reader, customScalarAdapters)

                else -> break@loop
            }
        }

        // A response without publicationProductsConnection leaves the variable null, so !! throws
        // NullPointerException.
        return Catalog(productsConnection!!)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Catalog) {
        writer.name("publicationProductsConnection")
        FragmentHolderAdapter.obj(true)
            .toJson(writer, customScalarAdapters, value.publicationProductsConnection)
    }
}
