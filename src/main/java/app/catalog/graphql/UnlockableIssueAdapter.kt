/*
 * Converts an issue that a publication product can unlock between JSON and UnlockableIssue.
 * fromJson collects six fields in any order, reading the thumbnails array through its own private
 * ThumbnailAdapter wrapped in obj() and list(), then requires all six; toJson writes them back in
 * list order. productId is read with StringAdapter rather than NullableStringAdapter and asserted
 * with !!, so it is required here.
 */
package app.catalog.graphql

import app.catalog.graphql.PublicationProductsConnectionFields.Thumbnail
import app.catalog.graphql.PublicationProductsConnectionFields.UnlockableIssue
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

/**
 * Reads and writes one issue that a publication product can unlock, with its thumbnails.
 */
object UnlockableIssueAdapter : Adapter<UnlockableIssue> {
    /**
     * Each name's position is its branch number in fromJson: id is 0, thumbnails 5.
     */
    private val RESPONSE_NAMES = listOf("id", "name", "publicationDate", "productId", "publicationId", "thumbnails")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UnlockableIssue {
        var id: String? = null
        var name: String? = null
        var publicationDate: String? = null
        var productId: String? = null
        var publicationId: String? = null
        var thumbnails: List<Thumbnail>? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> publicationDate = StringAdapter.fromJson(reader, customScalarAdapters)
                3 -> productId = StringAdapter.fromJson(reader, customScalarAdapters)
                4 -> publicationId = StringAdapter.fromJson(reader, customScalarAdapters)
                // list() walks the array and obj() opens and closes each thumbnail object around
                // ThumbnailAdapter.
                5 -> thumbnails = ThumbnailAdapter.obj().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Arguments are positional and must follow UnlockableIssue's constructor order; five are
        // Strings, so a swap would still compile and mix values. Any field that never appeared
        // throws here.
        return UnlockableIssue(id!!, name!!, publicationDate!!, productId!!, publicationId!!, thumbnails!!)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: UnlockableIssue) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("name")
        StringAdapter.toJson(writer, customScalarAdapters, value.name)
        writer.name("publicationDate")
        StringAdapter.toJson(writer, customScalarAdapters, value.publicationDate)
        writer.name("productId")
        StringAdapter.toJson(writer, customScalarAdapters, value.productId)
        writer.name("publicationId")
        StringAdapter.toJson(writer, customScalarAdapters, value.publicationId)
        writer.name("thumbnails")
        // Writes every thumbnail as an object inside one array.
        ThumbnailAdapter.obj().list().toJson(writer, customScalarAdapters, value.thumbnails)
    }

    /**
     * Reads PublicationProductsConnectionFields.Thumbnail, a different type from the issue
     * metadata thumbnail, so it has its own copy of the same reading pattern.
     */
    private object ThumbnailAdapter : Adapter<Thumbnail> {
        private val RESPONSE_NAMES = listOf("kind", "url")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Thumbnail {
            var kind: String? = null
            var url: String? = null
            while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    0 -> kind = StringAdapter.fromJson(reader, customScalarAdapters)
                    1 -> url = StringAdapter.fromJson(reader, customScalarAdapters)
                    else -> break
                }
            }
            // A thumbnail lacking kind or url throws here and aborts the whole unlockable issue.
            return Thumbnail(kind = kind!!, url = url!!)
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Thumbnail) {
            writer.name("kind")
            StringAdapter.toJson(writer, customScalarAdapters, value.kind)
            writer.name("url")
            StringAdapter.toJson(writer, customScalarAdapters, value.url)
        }
    }
}
