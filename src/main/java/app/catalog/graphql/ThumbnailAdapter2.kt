/*
 * Reads and writes one thumbnail entry, its kind and url strings, for each element of the
 * thumbnails list in PublicationProductMetadataFieldsAdapter.
 */
package app.catalog.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import app.catalog.graphql.PublicationProductMetadataFields.Thumbnail

object ThumbnailAdapter2 : Adapter<Thumbnail> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Thumbnail {
        var kind: String? = null
        var url: String? = null
        while (true) {
            // 0 is kind and 1 is url, matching RESPONSE_NAMES; anything else ends the loop.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> kind = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> url = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Both strings must have appeared, or !! throws.
        return Thumbnail(
            kind = kind!!,
            url = url!!
        )
    }

    /**
     * Fields go out in the fixed order kind, then url, without the enclosing braces.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Thumbnail) {
        writer.name("kind")
        StringAdapter.toJson(writer, customScalarAdapters, value.kind)

        writer.name("url")
        StringAdapter.toJson(writer, customScalarAdapters, value.url)
    }

    private val RESPONSE_NAMES = listOf("kind", "url")
}
