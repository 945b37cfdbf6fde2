/*
 * Reads and writes the subscriptions connection, an object that holds __typename beside a
 * fragment's fields. fromJson scans for __typename, rewinds, and then has PageFragmentDataAdapter
 * reread the whole object through ConnectionAdapter2. toJson writes __typename and then the
 * fragment fields into the same object. The rewind between the two reads is what lets one JSON
 * object fill both parts.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.raltalor.purple.android.catalog.CatalogSubscriptionsQuery
import app.catalog.graphql.AppSubscriptionsConnectionFields
import app.catalog.graphql.ConnectionAdapter2
import com.apollographql.apollo3.api.json.JsonWriter

object PageFragmentHolderAdapter :
    Adapter<CatalogSubscriptionsQuery.SubscriptionsConnection> {

    /**
     * Reads and writes the fragment fields at the same level as __typename, so it is used without
     * obj() and never opens its own object.
     */
    private object PageFragmentDataAdapter :
        Adapter<CatalogSubscriptionsQuery.SubscriptionsConnection.Fragments> {
        override fun fromJson(
            reader: JsonReader,
            customScalarAdapters: CustomScalarAdapters
        ): CatalogSubscriptionsQuery.SubscriptionsConnection.Fragments {

            var appSubscriptionsConnectionFields: AppSubscriptionsConnectionFields? =
                null

            // The fragment fields are read again from the start of the same object.
            reader.rewind()
            // ConnectionAdapter2 reads from the rewound start, so the fields passed over by the
            // typename scan are still available to it.
            appSubscriptionsConnectionFields =
                ConnectionAdapter2.fromJson(reader, customScalarAdapters)

            return CatalogSubscriptionsQuery.SubscriptionsConnection.Fragments(
                appSubscriptionsConnectionFields = appSubscriptionsConnectionFields
            )
        }

        override fun toJson(
            writer: JsonWriter,
            customScalarAdapters: CustomScalarAdapters,
            value: CatalogSubscriptionsQuery.SubscriptionsConnection.Fragments
        ) {
            ConnectionAdapter2.toJson(
                writer,
                customScalarAdapters,
                value.appSubscriptionsConnectionFields
            )
        }
    }

    /**
     * __typename is the only name matched directly, and the fragment adapter handles everything
     * else.
     */
    private val KEYS = listOf("__typename")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): CatalogSubscriptionsQuery.SubscriptionsConnection {
        var typename: String? = null

        var fragments: CatalogSubscriptionsQuery.SubscriptionsConnection.Fragments? =
            null

        whileLabel@ while (true) {
            when (reader.selectName(KEYS)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break@whileLabel
            }
        }

        // Without this rewind the fragment read would begin wherever the typename scan left the
        // reader.
        reader.rewind()
        fragments = PageFragmentDataAdapter.fromJson(reader, customScalarAdapters)

        // A connection object lacking __typename fails on the !! here.
        return CatalogSubscriptionsQuery.SubscriptionsConnection(
            typename = typename!!,
            fragments = fragments
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: CatalogSubscriptionsQuery.SubscriptionsConnection
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.typename)

        // The fragment output is appended to the object that already holds __typename.
        PageFragmentDataAdapter.toJson(writer, customScalarAdapters, value.fragments)
    }
}
