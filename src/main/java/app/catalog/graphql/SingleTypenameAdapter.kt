/*
 * Reads and writes an IssuesConnection.Preview whose only own field is "__typename"; all its other
 * data comes from one fragment spread on the same object. fromJson reads the typename, rewinds,
 * and passes the object to SingleTypenameFragmentsAdapter, which rewinds again and reads it with
 * ItemFragmentAdapter. PreviewFieldAdapter wraps this adapter with obj(true), which buffers the
 * object so the rewind can return to its start. toJson writes the typename and then the fragment's
 * fields into the same open object.
 */
package app.catalog.graphql

import app.catalog.graphql.IssuesConnection.Preview
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SingleTypenameAdapter : com.apollographql.apollo3.api.Adapter<Preview> {

    override fun fromJson(reader: JsonReader, customScalarAdapters: com.apollographql.apollo3.api.CustomScalarAdapters): Preview {
        var typename: String? = null

        // The loop ends when selectName returns anything but 0; if "__typename" never appears,
        // typename stays null and the !! below throws.
        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                0 -> typename = com.apollographql.apollo3.api.StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        reader.rewind()
        val fragments = SingleTypenameFragmentsAdapter.fromJson(reader, customScalarAdapters)

        return Preview(
            typename = typename!!,
            fragments = fragments,
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: com.apollographql.apollo3.api.CustomScalarAdapters, value: Preview) {
        writer.name("__typename")
        com.apollographql.apollo3.api.StringAdapter.toJson(writer, customScalarAdapters, value.typename)
        SingleTypenameFragmentsAdapter.toJson(writer, customScalarAdapters, value.fragments)
    }

    /**
     * Preview fragments
     */
    private object SingleTypenameFragmentsAdapter : com.apollographql.apollo3.api.Adapter<Preview.PreviewFragments> {
        override fun fromJson(
            reader: JsonReader,
            customScalarAdapters: com.apollographql.apollo3.api.CustomScalarAdapters,
        ): Preview.PreviewFragments {
            // This rewind lets the fragment read from the object's first field, even when the
            // caller has left the reader at the end of the object.
            reader.rewind()
            val issuePreviewMetadataFields = ItemFragmentAdapter.fromJson(reader, customScalarAdapters)

            return Preview.PreviewFragments(
                issuePreviewMetadataFields = issuePreviewMetadataFields,
            )
        }

        override fun toJson(
            writer: JsonWriter,
            customScalarAdapters: com.apollographql.apollo3.api.CustomScalarAdapters,
            value: Preview.PreviewFragments,
        ) {
            ItemFragmentAdapter.toJson(writer, customScalarAdapters, value.issuePreviewMetadataFields)
        }
    }

    /**
     * The list holds only "__typename", so 0 is the only index that the when handles.
     */
    private val FIELD_NAMES = listOf("__typename")
}
