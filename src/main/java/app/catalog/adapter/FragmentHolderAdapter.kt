/*
 * Reads and writes the publication products connection, an object that holds its __typename next
 * to a fragment's fields. fromJson first scans the object for __typename, rewinds the reader, and
 * then lets FragmentDataAdapter reread the same object through IssueConnectionAdapter. toJson
 * writes __typename and then the fragment's fields into the same open object, so the fragment adds
 * no extra nesting.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.raltalor.purple.android.catalog.CatalogPublicationProductsQuery
import app.catalog.graphql.IssueConnectionAdapter
import app.catalog.graphql.PublicationProductsConnectionFields
import com.apollographql.apollo3.api.json.JsonWriter

object FragmentHolderAdapter :
    Adapter<CatalogPublicationProductsQuery.PublicationProductsConnection> {

    /**
     * Carries the fragment fields at the level of the enclosing object rather than as a nested
     * one, which is why it is called without obj().
     */
    private object FragmentDataAdapter :
        Adapter<CatalogPublicationProductsQuery.PublicationProductsConnection.Fragments> {
        override fun fromJson(
            reader: JsonReader,
            customScalarAdapters: CustomScalarAdapters
        ): CatalogPublicationProductsQuery.PublicationProductsConnection.Fragments {

            var publicationProductsConnectionFields: PublicationProductsConnectionFields? =
                null

            // The fragment fields are read again from the start of the same object.
            reader.rewind()
            // This read depends on the rewind just above, because without it the reader would sit
            // wherever the typename scan stopped.
            publicationProductsConnectionFields =
                IssueConnectionAdapter.fromJson(reader, customScalarAdapters)

            return CatalogPublicationProductsQuery.PublicationProductsConnection.Fragments(
                publicationProductsConnectionFields = publicationProductsConnectionFields
            )
        }

        override fun toJson(
            writer: JsonWriter,
            customScalarAdapters: CustomScalarAdapters,
            value: CatalogPublicationProductsQuery.PublicationProductsConnection.Fragments
        ) {
            IssueConnectionAdapter.toJson(
                writer,
                customScalarAdapters,
                value.publicationProductsConnectionFields
            )
        }
    }

    /**
     * Only __typename is matched by name here, and every other field is left to the fragment
     * adapter.
     */
    private val KEYS = listOf("__typename")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): CatalogPublicationProductsQuery.PublicationProductsConnection {
        var typename: String? = null

        var fragments: CatalogPublicationProductsQuery.PublicationProductsConnection.Fragments? =
            null

        whileLabel@ while (true) {
            when (reader.selectName(KEYS)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break@whileLabel
            }
        }

        // Returns the reader to the start of this object so the fragment adapter sees every field
        // from the first one.
        reader.rewind()
        fragments = FragmentDataAdapter.fromJson(reader, customScalarAdapters)

        // The !! throws when the object has no __typename, even if the fragment fields were read.
        return CatalogPublicationProductsQuery.PublicationProductsConnection(
            typename = typename!!,
            fragments = fragments
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: CatalogPublicationProductsQuery.PublicationProductsConnection
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.typename)

        // The fragment's fields go into the same object right after __typename, not under a
        // separate name.
        FragmentDataAdapter.toJson(writer, customScalarAdapters, value.fragments)
    }
}
