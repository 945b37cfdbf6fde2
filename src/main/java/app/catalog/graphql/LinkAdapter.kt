/*
 * Maps a Link to and from a JSON object with two string fields, "kind" and "url"; toJson writes
 * them into an object the caller has already opened.
 */
package app.catalog.graphql

import app.catalog.graphql.AppSubscriptionMetadataFields.Link
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object LinkAdapter : com.apollographql.apollo3.api.Adapter<Link> {

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: com.apollographql.apollo3.api.CustomScalarAdapters,
    ): Link {
        var kind: String? = null
        var url: String? = null

        // Fields may arrive in any order; each index from selectName is that name's position in
        // FIELD_NAMES.
        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                0 -> kind = com.apollographql.apollo3.api.StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> url = com.apollographql.apollo3.api.StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // This throws a NullPointerException if "kind" or "url" never appeared in the object.
        return Link(kind = kind!!, url = url!!)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: com.apollographql.apollo3.api.CustomScalarAdapters,
        value: Link,
    ) {
        writer.name("kind")
        com.apollographql.apollo3.api.StringAdapter.toJson(writer, customScalarAdapters, value.kind)
        writer.name("url")
        com.apollographql.apollo3.api.StringAdapter.toJson(writer, customScalarAdapters, value.url)
    }

    private val FIELD_NAMES = listOf("kind", "url")
}
