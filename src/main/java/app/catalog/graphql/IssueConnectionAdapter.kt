/*
 * Reads and writes a publication-products connection: its __typename and edges list, plus the
 * ConnectionFields fragment taken from the same JSON object. fromJson first scans the listed keys,
 * then rewinds the reader to the object's start so the fragment adapter reads it again from the
 * beginning. toJson writes the plain fields and then lets the fragment adapter append its fields
 * to the same object, so both land in one flat object.
 */
package app.catalog.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonWriter

object IssueConnectionAdapter : Adapter<PublicationProductsConnectionFields> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PublicationProductsConnectionFields {
        var typename: String? = null
        var edges: List<PublicationProductsConnectionFields.Edge>? = null

        while (true) {
            // selectName matches keys against RESPONSE_NAMES by position, so the when branches
            // must stay in the same order as that list.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> edges = EdgeAdapter3.obj().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // The fragment fields are read from the same object again.
        reader.rewind()
        val fragments = IssueConnectionFragmentsAdapter.fromJson(reader, customScalarAdapters)
        // A missing __typename or edges makes !! throw NullPointerException, but only after the
        // fragment has already been parsed.
        return PublicationProductsConnectionFields(typename!!, edges!!, fragments)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PublicationProductsConnectionFields) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.typename)
        writer.name("edges")
        EdgeAdapter3.obj().list().toJson(writer, customScalarAdapters, value.edges)
        IssueConnectionFragmentsAdapter.toJson(writer, customScalarAdapters, value.fragments)
    }

    private val RESPONSE_NAMES = listOf("__typename", "edges")

    /**
     * Wraps the single ConnectionFields fragment; it rewinds again itself, so its read starts at
     * the object's first key whether or not the caller already rewound.
     */
    private object IssueConnectionFragmentsAdapter : Adapter<PublicationProductsConnectionFields.ConnectionFragments> {
        override fun fromJson(
            reader: JsonReader,
            customScalarAdapters: CustomScalarAdapters
        ): PublicationProductsConnectionFields.ConnectionFragments {
            reader.rewind()
            val connectionFields = ConnectionFieldsAdapter.fromJson(reader, customScalarAdapters)
            return PublicationProductsConnectionFields.ConnectionFragments(
                connectionFields = connectionFields
            )
        }

        override fun toJson(
            writer: JsonWriter,
            customScalarAdapters: CustomScalarAdapters,
            value: PublicationProductsConnectionFields.ConnectionFragments
        ) {
            ConnectionFieldsAdapter.toJson(writer, customScalarAdapters, value.connectionFields)
        }
    }

}
