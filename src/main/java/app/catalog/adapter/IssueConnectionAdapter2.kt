/*
 * Turns an issues connection object from a JSON response into a
 * CatalogCategoriesQuery.IssuesConnection and writes it back. fromJson reads the two named fields
 * in one pass, with each edge parsed by IssueEdgeAdapter2. It then rewinds the reader so the
 * nested fragment adapter can read the same object again for the connection fragment fields.
 * toJson writes the two named fields and then the fragment fields into the same JSON object that
 * is already open.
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
import com.raltalor.purple.android.catalog.CatalogCategoriesQuery

/**
 * Adapter for [CatalogCategoriesQuery.IssuesConnection]
 */
object IssueConnectionAdapter2 : Adapter<CatalogCategoriesQuery.IssuesConnection> {
    /**
     * Order matters here: selectName returns the position of the matched key in this list, so
     * "issueEdges" gives 1, and the when below must use the same numbers.
     */
    private val RESPONSE_NAMES = listOf("__typename", "issueEdges")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogCategoriesQuery
        .IssuesConnection {
        var __typename: String? = null
        var issueEdges: List<CatalogCategoriesQuery.IssueEdge>? = null
        // Keeps reading until selectName returns a value outside 0..1, meaning none of the listed
        // keys remain in the object.
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                // Each array element is parsed as an object by IssueEdgeAdapter2, without
                // buffering.
                1 -> issueEdges = IssueEdgeAdapter2.obj(false).list().fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // Rewinding to the start of this object lets the fragment adapter see every field again,
        // including the ones this loop has already consumed.
        reader.rewind()
        val fragments = IssueEdgeFragmentsAdapter.fromJson(reader, customScalarAdapters)

        // Each !! throws if __typename or issueEdges was missing from the response or was null.
        return CatalogCategoriesQuery.IssuesConnection(
                __typename = __typename!!,
                issueEdges = issueEdges!!,
                fragments = fragments
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CatalogCategoriesQuery
    .IssuesConnection) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        writer.name("issueEdges")
        IssueEdgeAdapter2.obj(false).list().toJson(writer, customScalarAdapters, value.issueEdges)
        // The fragment fields go into the same JSON object as the two fields above, not under a
        // separate key.
        IssueEdgeFragmentsAdapter.toJson(writer, customScalarAdapters, value.fragments)
    }


    private object IssueEdgeFragmentsAdapter : Adapter<CatalogCategoriesQuery.IssuesConnection.Fragments> {
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogCategoriesQuery
            .IssuesConnection.Fragments {
            // Rewinding again does no harm when the reader is already at the start, and it lets
            // this adapter begin at the first field wherever the reader was left.
            reader.rewind()
            val connectionFields = ConnectionFieldsAdapter.fromJson(reader, customScalarAdapters)
            return CatalogCategoriesQuery.IssuesConnection.Fragments(
                    connectionFields = connectionFields
            )
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value:
        CatalogCategoriesQuery.IssuesConnection.Fragments) {
            ConnectionFieldsAdapter.toJson(writer, customScalarAdapters, value.connectionFields)
        }
    }

}
