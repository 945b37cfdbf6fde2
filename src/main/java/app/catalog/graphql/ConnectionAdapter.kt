/*
 * Reads and writes an IssuesConnection as one JSON object. fromJson first scans the object for
 * "__typename" and "edges", then rewinds to the object's start so ConnectionFragmentsAdapter can
 * read the same fields again into the spread fragment data. toJson writes the two fields and then
 * lets the fragment adapter add its fields to the same open object, so the caller must open and
 * close that object.
 */
package app.catalog.graphql

import app.catalog.graphql.IssuesConnection.ConnectionFragments
import app.catalog.graphql.IssuesConnection.Edge
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonWriter

object ConnectionAdapter : com.apollographql.apollo3.api.Adapter<IssuesConnection> {

    override fun fromJson(reader: JsonReader, customScalarAdapters: com.apollographql.apollo3.api.CustomScalarAdapters): IssuesConnection {
        var typename: String? = null
        var edges: List<Edge>? = null

        // The loop ends as soon as selectName returns anything but 0 or 1; a field absent from the
        // JSON leaves its variable null.
        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                0 -> typename = com.apollographql.apollo3.api.StringAdapter.fromJson(reader, customScalarAdapters)
                // Each edge is a JSON object inside an array, so EdgeAdapter is wrapped with obj()
                // and then with list().
                1 -> edges =
                    EdgeAdapter
                        .obj()
                        .list()
                        .fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // The loop above has read to the end of the object, so without this rewind the fragment
        // adapter would start past the last field.
        reader.rewind()
        val fragments = ConnectionFragmentsAdapter.fromJson(reader, customScalarAdapters)

        // The !! throws if the JSON had no "__typename" or no "edges".
        return IssuesConnection(
            typename = typename!!,
            edges = edges!!,
            fragments = fragments,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: com.apollographql.apollo3.api.CustomScalarAdapters,
        value: IssuesConnection,
    ) {
        writer.name("__typename")
        com.apollographql.apollo3.api.StringAdapter.toJson(writer, customScalarAdapters, value.typename)

        writer.name("edges")
        EdgeAdapter
            .obj()
            .list()
            .toJson(writer, customScalarAdapters, value.edges)

        ConnectionFragmentsAdapter.toJson(writer, customScalarAdapters, value.fragments)
    }

    /**
     * Fragment wrapper
     */
    private object ConnectionFragmentsAdapter : com.apollographql.apollo3.api.Adapter<ConnectionFragments> {
        override fun fromJson(
            reader: JsonReader,
            customScalarAdapters: com.apollographql.apollo3.api.CustomScalarAdapters,
        ): ConnectionFragments {
            reader.rewind()
            val connectionFields = ConnectionFieldsAdapter.fromJson(reader, customScalarAdapters)

            return ConnectionFragments(
                connectionFields = connectionFields,
            )
        }

        override fun toJson(
            writer: JsonWriter,
            customScalarAdapters: com.apollographql.apollo3.api.CustomScalarAdapters,
            value: ConnectionFragments,
        ) {
            ConnectionFieldsAdapter.toJson(writer, customScalarAdapters, value.connectionFields)
        }
    }

    /**
     * Index 0 maps to typename and 1 to edges in the when above, so this order must match those
     * branches.
     */
    private val FIELD_NAMES = listOf("__typename", "edges")
}
