/*
 * Converts a thumbnail made of two required strings, kind and url, to and from fields of the
 * current JSON object.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.raltalor.purple.android.catalog.CatalogCategoriesQuery
import com.apollographql.apollo3.api.json.JsonWriter

object LinkAdapter : Adapter<CatalogCategoriesQuery.Thumbnail> {
    /**
     * The when branches below match positions 0 and 1 in this list, so reordering it would swap
     * kind and url.
     */
    private val RESPONSE_NAMES = listOf("kind", "url")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogCategoriesQuery.Thumbnail {
        var kind: String? = null
        var url: String? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> kind = StringAdapter.fromJson(reader, customScalarAdapters)

                1 -> url = StringAdapter.fromJson(reader, customScalarAdapters)

                else -> break
            }
        }

        // Throws when kind or url is missing. Only the two listed keys are ever stored.
        return CatalogCategoriesQuery.Thumbnail(
            kind = kind!!,
            url = url!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CatalogCategoriesQuery.Thumbnail) {
        // Only fields are written here. The surrounding braces come from the caller's obj()
        // wrapper.
        writer.name("kind")
        StringAdapter.toJson(writer, customScalarAdapters, value.kind)

        writer.name("url")
        StringAdapter.toJson(writer, customScalarAdapters, value.url)
    }
}
