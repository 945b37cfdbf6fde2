/*
 * Maps the catalog object of a CatalogSubscriptionsQuery to Catalog, whose single field
 * subscriptionsConnection is handled by PageFragmentHolderAdapter.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.CatalogSubscriptionsQuery.Catalog
import com.raltalor.purple.android.catalog.CatalogSubscriptionsQuery.SubscriptionsConnection

object SubscriptionsQueryAdapter : Adapter<Catalog> {
    private val RESPONSE_NAMES = listOf("subscriptionsConnection")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Catalog {
        var subscriptionsConnection: SubscriptionsConnection? = null
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // obj(true) buffers the subscriptionsConnection object so the nested adapter can
                // rewind over it when it reads fragment fields. Writing passes the same flag.
                0 ->
                    subscriptionsConnection =
                        PageFragmentHolderAdapter.obj(true)
                            .fromJson(reader, customScalarAdapters)

                else -> break@loop
            }
        }

        // A response lacking subscriptionsConnection makes !! throw NullPointerException rather
        // than yield a Catalog with no connection.
        return Catalog(subscriptionsConnection!!)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Catalog) {
        writer.name("subscriptionsConnection")
        PageFragmentHolderAdapter.obj(
            true
        ).toJson(writer, customScalarAdapters, value.subscriptionsConnection)
    }
}
