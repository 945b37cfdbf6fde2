/*
 * Converts the issuesConnection object of a LocalIssueDetailsQuery between JSON and
 * IssuesConnection. Reading takes two passes over one object. The first pass collects __typename
 * and the edges list, parsing each edge with PageEdgeAdapter. The second pass rewinds and lets
 * ConnectionFieldsAdapter read the fragment fields from the same keys. Writing mirrors this: it
 * emits the two direct fields and then the fragment's fields into the same open object.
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
import com.raltalor.purple.android.catalog.LocalIssueDetailsQuery.IssuesConnection
import com.raltalor.purple.android.catalog.LocalIssueDetailsQuery.Edge as PageEdge
import app.catalog.adapter.IssueEdgeAdapter4 as PageEdgeAdapter

object PageConnectionAdapter : Adapter<IssuesConnection> {
    private val RESPONSE_NAMES = listOf("__typename", "edges")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): IssuesConnection {
        var __typename: String? = null
        var edges: List<PageEdge>? = null

        // The first pass ends on the first selectName result other than 0 or 1.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> edges =
                    PageEdgeAdapter.obj().list().fromJson(reader, customScalarAdapters)

                else -> break
            }
        }

        // The fragment fields are read again from the start of the same object.
        reader.rewind()
        val fragments = PageConnectionFragmentAdapter.fromJson(reader, customScalarAdapters)

        // A missing __typename or edges makes its !! throw NullPointerException.
        return IssuesConnection(__typename!!, edges!!, fragments)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: IssuesConnection,
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        writer.name("edges")
        PageEdgeAdapter.obj().list()
            .toJson(writer, customScalarAdapters, value.edges)
        // No name is written here, because the fragment adapter adds its fields directly into the
        // object the caller opened.
        PageConnectionFragmentAdapter.toJson(writer, customScalarAdapters, value.fragments)
    }

    private object PageConnectionFragmentAdapter : Adapter<IssuesConnection.IssuesConnectionFragments> {
        override fun fromJson(
            reader: JsonReader,
            customScalarAdapters: CustomScalarAdapters
        ): IssuesConnection.IssuesConnectionFragments {
            // Rewinding again puts the reader back at the object's first key, so the fragment read
            // starts from the beginning wherever the caller left the reader.
            reader.rewind()
            val connectionFields = ConnectionFieldsAdapter.fromJson(reader, customScalarAdapters)
            return IssuesConnection.IssuesConnectionFragments(connectionFields)
        }

        override fun toJson(
            writer: JsonWriter,
            customScalarAdapters: CustomScalarAdapters,
            value: IssuesConnection.IssuesConnectionFragments
        ) {
            ConnectionFieldsAdapter.toJson(writer, customScalarAdapters, value.connectionFields)
        }
    }
}
