/*
 * Reads and writes CatalogSearchQuery.Preview, made of the object's __typename and one fragment
 * field set held in the same JSON object. fromJson reads __typename, rewinds, and passes the whole
 * object through the nested ItemDataAdapter to ItemFragmentAdapter. toJson writes __typename and
 * then the fragment fields beside it.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.raltalor.purple.android.catalog.CatalogSearchQuery
import app.catalog.graphql.ItemFragmentAdapter
import com.apollographql.apollo3.api.json.JsonWriter

object ItemRefAdapter : Adapter<CatalogSearchQuery.Preview> {
    private val RESPONSE_NAMES = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogSearchQuery.Preview {
        var __typename: String? = null

        // Only __typename is matched by name; any other result from selectName ends the loop, and
        // a missing __typename makes checkNotNull throw below.
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // The reader must go back to the start of the object because the fragment adapter reads
        // fields the loop has already passed over.
        reader.rewind()
        val fragments = ItemDataAdapter.fromJson(reader, customScalarAdapters)

        return CatalogSearchQuery.Preview(
            typename = checkNotNull(__typename),
            fragments = fragments,
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CatalogSearchQuery.Preview) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.typename)

        ItemDataAdapter.toJson(writer, customScalarAdapters, value.fragments)
    }

    /**
     * Wraps ItemFragmentAdapter so the preview's fragment data has its own adapter, and its
     * fromJson rewinds again before reading.
     */
    private object ItemDataAdapter : Adapter<CatalogSearchQuery.Preview.Fragments> {
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogSearchQuery.Preview.Fragments {
            reader.rewind()
            val issuePreviewMetadataFields = ItemFragmentAdapter.fromJson(reader, customScalarAdapters)
            return CatalogSearchQuery.Preview.Fragments(issuePreviewMetadataFields)
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CatalogSearchQuery.Preview.Fragments) {
            ItemFragmentAdapter.toJson(writer, customScalarAdapters, value.issuePreviewMetadataFields)
        }
    }
}
