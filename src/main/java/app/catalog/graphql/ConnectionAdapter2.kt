/*
 * Converts a connection object, made of a __typename string and a list of edges, between JSON and
 * AppSubscriptionsConnectionFields, and also parses the same object's fields into fragment data.
 * Reading collects the two named fields first. It then rewinds the reader to the start of the
 * object and lets the nested FragmentAdapter pass it on to ConnectionFieldsAdapter. Writing emits
 * the two fields and then the fragment's fields into the same open object. Edges are handled by
 * EdgeAdapter2 as a list of objects.
 */
package app.catalog.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

object ConnectionAdapter2 : Adapter<AppSubscriptionsConnectionFields> {
    /**
     * The position of each name in this list is the number selectName returns, so reordering the
     * list must be matched in the when branches below.
     */
    private val FIELD_NAMES = listOf("__typename", "edges")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): AppSubscriptionsConnectionFields {
        var typename: String? = null
        var edges: List<AppSubscriptionsConnectionFields.ConnectionEdge>? = null

        // selectName skips names that are not in the list and returns -1 at the end of the object,
        // which ends the loop; if a name repeats, its later value overwrites the earlier one.
        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> edges = EdgeAdapter2.obj().list()
                    .fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // The fragment fields are read again from the start of the same object
        reader.rewind()
        val fragments = FragmentAdapter.fromJson(reader, customScalarAdapters)

        // If __typename or edges was missing from the JSON, the !! here throws a
        // NullPointerException before any object is built.
        return AppSubscriptionsConnectionFields(
            typename = typename!!,
            edges = edges!!,
            fragments = fragments
        )
    }

    /**
     * Writes only name/value pairs; the object itself is not opened or closed here.
     */
    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: AppSubscriptionsConnectionFields
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.typename)

        writer.name("edges")
        EdgeAdapter2.obj().list()
            .toJson(writer, customScalarAdapters, value.edges)

        // The fragment's fields are written after edges into the same JSON object, so the output
        // holds both sets of fields side by side at one level.
        FragmentAdapter.toJson(writer, customScalarAdapters, value.fragments)
    }

    private object FragmentAdapter :
        Adapter<AppSubscriptionsConnectionFields.ConnectionFragments> {
        override fun fromJson(
            reader: JsonReader,
            customScalarAdapters: CustomScalarAdapters
        ): AppSubscriptionsConnectionFields.ConnectionFragments {
            // Rewinds on its own as well, so it reads the whole object wherever the reader was
            // left.
            reader.rewind()
            val connectionFields = ConnectionFieldsAdapter.fromJson(reader, customScalarAdapters)

            return AppSubscriptionsConnectionFields.ConnectionFragments(connectionFields)
        }

        override fun toJson(
            writer: JsonWriter,
            customScalarAdapters: CustomScalarAdapters,
            value: AppSubscriptionsConnectionFields.ConnectionFragments
        ) {
            ConnectionFieldsAdapter.toJson(writer, customScalarAdapters, value.connectionFields)
        }
    }
}
