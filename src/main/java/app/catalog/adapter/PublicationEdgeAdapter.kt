/*
 * Converts one publication edge between JSON and CatalogQueryInput.PublicationEdge, pairing a
 * cursor string with a publication object that PublicationIssuesAdapter parses and writes. Both
 * fields must be present and non-null when reading.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.CatalogQueryInput

/**
 * Adapter for [CatalogQueryInput.PublicationEdge]
 */
object PublicationEdgeAdapter : Adapter<CatalogQueryInput.PublicationEdge> {
    private val RESPONSE_NAMES = listOf("cursor", "publication")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogQueryInput.PublicationEdge {
        var cursor: String? = null
        var publication: CatalogQueryInput.Publication? = null
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> cursor = StringAdapter.fromJson(reader, customScalarAdapters)
                // obj(true) buffers the publication object, which PublicationIssuesAdapter needs
                // because it rewinds the reader to read its fragment.
                1 -> publication = PublicationIssuesAdapter.obj(true).fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // A missing or null cursor or publication makes the matching !! throw.
        return CatalogQueryInput.PublicationEdge(
                cursor = cursor!!,
                publication = publication!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CatalogQueryInput.PublicationEdge) {
        writer.name("cursor")
        StringAdapter.toJson(writer, customScalarAdapters, value.cursor)
        writer.name("publication")
        // Writes the publication through the same buffered wrapper, which opens and closes its
        // JSON object.
        PublicationIssuesAdapter.obj(true).toJson(writer, customScalarAdapters, value.publication)
    }
}
