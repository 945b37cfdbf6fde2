/*
 * Reads and writes CatalogProductsQuery.Subscriptions, which pairs the object's __typename with
 * fragment data taken from the same JSON object. fromJson first scans for __typename, then rewinds
 * and hands the whole object to ConnectionAdapter2 through the nested FragmentDataAdapter. toJson
 * writes __typename and then lets ConnectionAdapter2 append its fields to the same object.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.raltalor.purple.android.catalog.CatalogProductsQuery
import app.catalog.graphql.ConnectionAdapter2
import com.apollographql.apollo3.api.json.JsonWriter

object FragmentRefAdapter : Adapter<CatalogProductsQuery.Subscriptions> {
    private val RESPONSE_NAMES = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogProductsQuery.Subscriptions {
        var __typename: String? = null

        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // The name loop has already moved through part of the object, so the reader goes back to
        // its start before the fragment fields are read.
        reader.rewind()
        val fragments = FragmentDataAdapter.fromJson(reader, customScalarAdapters)

        return CatalogProductsQuery.Subscriptions(
            typename = checkNotNull(__typename),
            fragments = fragments,
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CatalogProductsQuery.Subscriptions) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.typename)

        // No name is written before the fragment fields, so they sit beside __typename in the same
        // object instead of being nested under a key.
        FragmentDataAdapter.toJson(writer, customScalarAdapters, value.fragments)
    }

    private object FragmentDataAdapter : Adapter<CatalogProductsQuery.Subscriptions.Fragments> {
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogProductsQuery.Subscriptions.Fragments {
            // Rewinding again here lets this adapter start from the object's first field whatever
            // position the reader is in when it is called.
            reader.rewind()
            val appSubscriptionsConnectionFields = ConnectionAdapter2.fromJson(reader, customScalarAdapters)
            return CatalogProductsQuery.Subscriptions.Fragments(appSubscriptionsConnectionFields)
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CatalogProductsQuery.Subscriptions.Fragments) {
            ConnectionAdapter2.toJson(writer, customScalarAdapters, value.appSubscriptionsConnectionFields)
        }
    }
}
