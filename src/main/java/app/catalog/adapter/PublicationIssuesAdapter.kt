/*
 * Reads and writes a publication in CatalogQueryInput: its __typename, an optional
 * issuesConnection handled by IssueConnectionAdapter, and the publication metadata fragment.
 * fromJson reads the named fields first, then rewinds so the fragment adapter reads the same
 * object from its first field. PublicationEdgeAdapter supplies this object through obj(true),
 * which makes the rewind possible. toJson writes the named fields and then the fragment fields
 * into one object.
 */
package app.catalog.adapter

import app.catalog.graphql.PublicationMetadataFieldsAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.CatalogQueryInput

/**
 * Adapter for [CatalogQueryInput.Publication]
 */
object PublicationIssuesAdapter : Adapter<CatalogQueryInput.Publication> {
    /**
     * The JSON key is "issuesConnection"; its index, 1, selects the branch that fills the local
     * issueConnection.
     */
    private val RESPONSE_NAMES = listOf("__typename", "issuesConnection")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogQueryInput.Publication {
        var __typename: String? = null
        var issueConnection: CatalogQueryInput.IssuesConnection? = null
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                // nullable() turns a JSON null into a null connection; obj(true) buffers the
                // connection object for IssueConnectionAdapter.
                1 -> issueConnection =
                        IssueConnectionAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }
        // The loop has moved past the fields it read, so the fragment adapter needs the reader
        // back at the start of this object.
        reader.rewind()
        val fragments = PublicationIssuesFragmentsAdapter.fromJson(reader, customScalarAdapters)
        // Only __typename is required; an absent or null issuesConnection is passed on as null.
        return CatalogQueryInput.Publication(
                __typename = __typename!!,
                issuesConnection = issueConnection,
                fragments = fragments
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CatalogQueryInput.Publication) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        writer.name("issuesConnection")
        // A null issuesConnection is written as a JSON null rather than left out.
        IssueConnectionAdapter.obj(true).nullable().toJson(writer, customScalarAdapters, value.issuesConnection)
        PublicationIssuesFragmentsAdapter.toJson(writer, customScalarAdapters, value.fragments)
    }

    private object PublicationIssuesFragmentsAdapter : Adapter<CatalogQueryInput.Publication.Fragments> {
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogQueryInput.Publication.Fragments {
            // Repeating the rewind means this adapter starts at the first field even if it is
            // called without the outer rewind.
            reader.rewind()
            val publicationMetadataFields = PublicationMetadataFieldsAdapter.fromJson(reader, customScalarAdapters)
            return CatalogQueryInput.Publication.Fragments(
                    publicationMetadataFields = publicationMetadataFields
            )
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CatalogQueryInput.Publication.Fragments) {
            PublicationMetadataFieldsAdapter.toJson(writer, customScalarAdapters, value.publicationMetadataFields)
        }
    }

}
