package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.raltalor.purple.android.catalog.CatalogProductsQuery
import app.catalog.graphql.IssueConnectionAdapter
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * The class containing all methods to serialize and unserialize [CatalogProductsQuery.PublicationProducts] instances
 * from a json reader.
 */
public object CatalogItemAdapter2 : Adapter<CatalogProductsQuery.PublicationProducts> {
    /**
     * Only __typename is read here; the fragment's fields are read after the rewind.
     */
    private val responseNames = listOf(
        "__typename",
    )

    /**
     * Reads an object from the [JsonReader] keeping an eye on the [CustomScalarAdapters]
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogProductsQuery.PublicationProducts {
        // Stays null if __typename is absent.
        var typename: String? = null

        while (true) {
            when (reader.selectName(responseNames)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // The fragment fields are read again from the start of the same object.
        reader.rewind()
        // Reads from the start of the same object after the rewind, so fields are taken from it
        // again rather than from a nested value.
        val fragments = FragmentAdapter.fromJson(reader, customScalarAdapters)

        // Throws if __typename was missing; fragments is always set.
        return CatalogProductsQuery.PublicationProducts(
            typename = typename!!,
            fragments = fragments
        )
    }

    /**
     * The fragment fields follow __typename inside the same object, with no separate key.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CatalogProductsQuery.PublicationProducts) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.typename)
        FragmentAdapter.toJson(writer, customScalarAdapters, value.fragments)
    }

    /**
     * The class containing all methods to serialize and unserialize [CatalogProductsQuery.PublicationProducts.Fragments] instances
     * from a json reader.
     */
    private object FragmentAdapter : Adapter<CatalogProductsQuery.PublicationProducts.Fragments> {
        /**
         * Reads an object from the [JsonReader] keeping an eye on the [CustomScalarAdapters]
         */
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogProductsQuery.PublicationProducts.Fragments {
            // Rewinds again so IssueConnectionAdapter starts at the first key even when called
            // directly.
            reader.rewind()
            // IssueConnectionAdapter reads the fragment's own fields from the same JSON object.
            val publicationProductsConnectionFields = IssueConnectionAdapter.fromJson(reader, customScalarAdapters)

            return CatalogProductsQuery.PublicationProducts.Fragments(
                publicationProductsConnectionFields = publicationProductsConnectionFields
            )
        }

        /**
         * Writes no key of its own; its fields are merged into the enclosing object.
         */
        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CatalogProductsQuery.PublicationProducts.Fragments) {
            IssueConnectionAdapter.toJson(writer, customScalarAdapters, value.publicationProductsConnectionFields)
        }
    }
}
