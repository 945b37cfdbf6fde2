/*
 * Reads and writes a catalog preview whose body is a fragment. fromJson reads __typename, rewinds
 * the reader and lets the nested fragment adapter read the same object again from its start.
 * toJson writes __typename and then the fragment's fields into that same object.
 */
package app.catalog.adapter

import app.catalog.graphql.ItemFragmentAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.raltalor.purple.android.catalog.CatalogCategoriesQuery
import com.apollographql.apollo3.api.json.JsonWriter

object CatalogItemAdapter : Adapter<CatalogCategoriesQuery.Preview> {
    /**
     * Index 0 in this list is the only branch matched below.
     */
    private val RESPONSE_NAMES = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogCategoriesQuery.Preview {
        var typename: String? = null

        while (true) {
            // The loop stops once selectName returns no listed index. A repeated __typename
            // overwrites the earlier one.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // The caller must supply a rewindable reader, because the fragment fields share this
        // object with __typename and must be read from its start.
        reader.rewind()
        val fragments = CatalogItemFragmentAdapter.fromJson(reader, customScalarAdapters)

        // A response with no __typename throws on the non-null assertion.
        return CatalogCategoriesQuery.Preview(
            __typename = typename!!,
            fragments = fragments
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CatalogCategoriesQuery.Preview) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        // Fragment fields go flat beside __typename, which matches how fromJson reads both from
        // one object.
        CatalogItemFragmentAdapter.toJson(writer, customScalarAdapters, value.fragments)
    }

    private object CatalogItemFragmentAdapter : Adapter<CatalogCategoriesQuery.Preview.PreviewFragments> {
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogCategoriesQuery.Preview.PreviewFragments {
            // Rewinds again itself, so reading starts at the object's first key however far its
            // caller has read.
            reader.rewind()
            val issuePreviewMetadataFields = ItemFragmentAdapter.fromJson(reader, customScalarAdapters)
            return CatalogCategoriesQuery.Preview.PreviewFragments(
                issuePreviewMetadataFields = issuePreviewMetadataFields
            )
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CatalogCategoriesQuery.Preview.PreviewFragments) {
            ItemFragmentAdapter.toJson(writer, customScalarAdapters, value.issuePreviewMetadataFields)
        }
    }
}
