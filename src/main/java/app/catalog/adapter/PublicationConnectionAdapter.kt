/*
 * Maps a publications connection in CatalogQueryInput to and from JSON. Reading collects
 * __typename and the publicationEdges array, with each edge parsed by PublicationEdgeAdapter. It
 * then rewinds so the private fragment adapter can reread the whole object for the connection
 * fragment. Writing emits the same two fields and then the fragment's fields into the one object.
 */
package app.catalog.adapter

import app.catalog.graphql.ConnectionFieldsAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.CatalogQueryInput

/**
 * Adapter for [CatalogQueryInput.PublicationsConnection]
 */
object PublicationConnectionAdapter : Adapter<CatalogQueryInput.PublicationsConnection> {
    /**
     * selectName returns the position in this list, so branch 0 is __typename and branch 1 is
     * publicationEdges.
     */
    private val RESPONSE_NAMES = listOf("__typename", "publicationEdges")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogQueryInput.PublicationsConnection {
        var __typename: String? = null
        var publicationEdges: List<CatalogQueryInput.PublicationEdge>? = null
        // The loop ends once selectName no longer matches either of the two listed keys.
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                // Elements are read unbuffered through obj(false); an empty array gives an empty
                // list, which still passes the !! check below.
                1 -> publicationEdges = PublicationEdgeAdapter.obj(false).list().fromJson(reader,
                        customScalarAdapters)
                else -> break@loop
            }
        }

        // Brings the reader back to the start of this object so that ConnectionFieldsAdapter reads
        // from the first field.
        reader.rewind()
        val fragments = PublicationEdgeFragmentsAdapter.fromJson(reader, customScalarAdapters)

        // Throws if either required field was absent or null, because both are unwrapped with !!.
        return CatalogQueryInput.PublicationsConnection(
                __typename = __typename!!,
                publicationEdges = publicationEdges!!,
                fragments = fragments
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CatalogQueryInput.PublicationsConnection) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        writer.name("publicationEdges")
        PublicationEdgeAdapter.obj(false).list().toJson(writer, customScalarAdapters,
                value.publicationEdges)
        // The fragment fields are written flat into the same object, after publicationEdges.
        PublicationEdgeFragmentsAdapter.toJson(writer, customScalarAdapters, value.fragments)
    }

    private object PublicationEdgeFragmentsAdapter : Adapter<CatalogQueryInput.PublicationsConnection.Fragments> {
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogQueryInput
        .PublicationsConnection.Fragments {
            // Rewinds again so this adapter starts at the first field wherever the reader was
            // left.
            reader.rewind()
            val connectionFields = ConnectionFieldsAdapter.fromJson(reader, customScalarAdapters)
            return CatalogQueryInput.PublicationsConnection.Fragments(
                    connectionFields = connectionFields
            )
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CatalogQueryInput.PublicationsConnection.Fragments) {
            ConnectionFieldsAdapter.toJson(writer, customScalarAdapters, value.connectionFields)
        }
    }
}
