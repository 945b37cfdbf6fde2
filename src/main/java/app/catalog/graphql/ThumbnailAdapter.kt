/*
 * Maps one thumbnail entry of publication metadata to and from a JSON object with two required
 * strings, kind and url.
 */
package app.catalog.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ThumbnailAdapter : Adapter<PublicationMetadataFields.Thumbnail> {
    private val FIELD_NAMES = listOf("kind", "url")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): PublicationMetadataFields.Thumbnail {
        var kind: String? = null
        var url: String? = null
        // Reads until selectName signals the end of the object; if "url" appears twice, the second
        // value replaces the first.
        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                0 -> kind = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> url = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // If either field is absent, a NullPointerException is thrown, so every Thumbnail returned
        // has both strings set.
        return PublicationMetadataFields.Thumbnail(kind!!, url!!)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: PublicationMetadataFields.Thumbnail
    ) {
        // Writes kind and then url; opening and closing the object is left to the obj() wrapper
        // that PublicationMetadataFieldsAdapter uses.
        writer.name("kind")
        StringAdapter.toJson(writer, customScalarAdapters, value.kind)
        writer.name("url")
        StringAdapter.toJson(writer, customScalarAdapters, value.url)
    }
}
