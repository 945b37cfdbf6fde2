package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.raltalor.purple.android.catalog.CatalogProductsQuery
import app.catalog.graphql.ConnectionAdapter
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * The class containing all methods to serialize and unserialize [CatalogProductsQuery.Issues] instances
 * from a json reader.
 */
public object ArticleItemAdapter : Adapter<CatalogProductsQuery.Issues> {
    /**
     * Only the type name is read in the first pass; the fragment reads its own keys after the
     * rewind.
     */
    private val responseNames = listOf(
        "__typename",
    )

    /**
     * Reads an object from the [JsonReader] keeping an eye on the [CustomScalarAdapters]
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogProductsQuery.Issues {
        // Stays null unless __typename is present.
        var typename: String? = null

        while (true) {
            when (reader.selectName(responseNames)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // The fragment fields are read again from the start of the same object.
        reader.rewind()
        // Needs the reader back at the start of the object; without the rewind the fragment would
        // see only what is left after the first pass.
        val fragments = FragmentAdapter.fromJson(reader, customScalarAdapters)

        // Throws if __typename was absent.
        return CatalogProductsQuery.Issues(
            typename = typename!!,
            fragments = fragments
        )
    }

    /**
     * The fragment writes its fields into the same object right after __typename, with no key of
     * its own.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CatalogProductsQuery.Issues) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.typename)
        FragmentAdapter.toJson(writer, customScalarAdapters, value.fragments)
    }

    /**
     * The class containing all methods to serialize and unserialize [CatalogProductsQuery.Issues.Fragments] instances
     * from a json reader.
     */
    private object FragmentAdapter : Adapter<CatalogProductsQuery.Issues.Fragments> {
        /**
         * Reads an object from the [JsonReader] keeping an eye on the [CustomScalarAdapters]
         */
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogProductsQuery.Issues.Fragments {
            // Rewinds again so ConnectionAdapter reads from the start of the object, even when
            // called other than through the outer adapter.
            reader.rewind()
            // ConnectionAdapter reads the shared connection fields from the same JSON object.
            val issuesConnectionFields = ConnectionAdapter.fromJson(reader, customScalarAdapters)

            return CatalogProductsQuery.Issues.Fragments(
                issuesConnectionFields = issuesConnectionFields
            )
        }

        /**
         * Writes no key of its own; the fields are merged into the enclosing object.
         */
        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CatalogProductsQuery.Issues.Fragments) {
            ConnectionAdapter.toJson(writer, customScalarAdapters, value.issuesConnectionFields)
        }
    }
}
