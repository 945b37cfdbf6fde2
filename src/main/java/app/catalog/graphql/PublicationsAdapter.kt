/*
 * Converts a publication product between Apollo JSON and PublicationProduct: its __typename, its
 * list of publications parsed by IssueListAdapter, and the PublicationProductMetadataFields
 * fragment. fromJson scans the listed keys, rewinds to the start of the same object and lets the
 * fragment adapter read it again from the beginning, so the fragment can see keys the loop already
 * consumed. toJson writes __typename and publications, then the fragment's fields into the same
 * object, giving one flat object.
 */
package app.catalog.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonWriter

object PublicationsAdapter : Adapter<PublicationProductsConnectionFields.PublicationProduct> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PublicationProductsConnectionFields.PublicationProduct {
        var typename: String? = null
        var publications: List<PublicationProductsConnectionFields.Publication>? = null
        while (true) {
            // Only keys in RESPONSE_NAMES produce an index here; the fragment's own fields are
            // picked up in the pass after the rewind.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> publications = IssueListAdapter.obj().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // The fragment fields are read from the same object again.
        reader.rewind()
        val fragments = PublicationsFragmentsAdapter.fromJson(reader, customScalarAdapters)
        // Both __typename and publications are required: a missing one makes !! throw
        // NullPointerException after the fragment pass has run.
        return PublicationProductsConnectionFields.PublicationProduct(typename!!, publications!!, fragments)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PublicationProductsConnectionFields.PublicationProduct) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.typename)
        writer.name("publications")
        IssueListAdapter.obj().list().toJson(writer, customScalarAdapters, value.publications)
        PublicationsFragmentsAdapter.toJson(writer, customScalarAdapters, value.fragments)

    }

    private val RESPONSE_NAMES = listOf("__typename", "publications")

    /**
     * Holds the single metadata fragment; it also rewinds on its own, so its read starts at the
     * object's first key whether or not the caller already rewound.
     */
    private object PublicationsFragmentsAdapter: Adapter<PublicationProductsConnectionFields.PublicationProduct.PublicationProductFragments> {
        override fun fromJson(
            reader: JsonReader,
            customScalarAdapters: CustomScalarAdapters
        ): PublicationProductsConnectionFields.PublicationProduct.PublicationProductFragments {
            reader.rewind()
            val publicationProductMetadataFields = PublicationProductMetadataFieldsAdapter.fromJson(reader, customScalarAdapters)
            return PublicationProductsConnectionFields.PublicationProduct.PublicationProductFragments(
                publicationProductMetadataFields = publicationProductMetadataFields
            )
        }

        override fun toJson(
            writer: JsonWriter,
            customScalarAdapters: CustomScalarAdapters,
            value: PublicationProductsConnectionFields.PublicationProduct.PublicationProductFragments
        ) {
            PublicationProductMetadataFieldsAdapter.toJson(writer, customScalarAdapters, value.publicationProductMetadataFields)
        }
    }
}
