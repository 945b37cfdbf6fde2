/*
 * Reads and writes an IssuesConnection.Issue: its "__typename", an optional "preview" object, and
 * two fragments spread on the same issue object. fromJson reads the plain fields first, then
 * rewinds so PreviewFragmentsAdapter can read the object again once per fragment, first with
 * IssueFragmentAdapter and then with PreviewFragmentAdapter. toJson writes the plain fields and
 * then both fragments' fields into the same object, so the caller supplies the enclosing begin and
 * end.
 */
package app.catalog.graphql

import app.catalog.graphql.IssuesConnection.Issue
import app.catalog.graphql.IssuesConnection.Preview
import app.catalog.graphql.IssueMetadataFieldsAdapter as IssueFragmentAdapter
import app.catalog.graphql.IssuePurchaseDataAdapter as PreviewFragmentAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonWriter

object PreviewFieldAdapter : com.apollographql.apollo3.api.Adapter<Issue> {

    override fun fromJson(reader: JsonReader, customScalarAdapters: com.apollographql.apollo3.api.CustomScalarAdapters): Issue {
        var typename: String? = null
        var preview: Preview? = null

        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                0 -> typename = com.apollographql.apollo3.api.StringAdapter.fromJson(reader, customScalarAdapters)
                // obj(true) buffers the nested preview object so SingleTypenameAdapter can rewind
                // inside it, and nullable() turns a JSON null into a null preview, which is why
                // preview gets no !! below.
                1 -> preview =
                    SingleTypenameAdapter
                        .obj(true)
                        .nullable()
                        .fromJson(reader, customScalarAdapters)

                else -> break
            }
        }

        // The loop has already read the issue object to its end, so this rewind returns to its
        // first field before the fragments are read.
        reader.rewind()
        val fragments = PreviewFragmentsAdapter.fromJson(reader, customScalarAdapters)

        return Issue(
            typename = typename!!,
            preview = preview,
            fragments = fragments,
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: com.apollographql.apollo3.api.CustomScalarAdapters, value: Issue) {
        writer.name("__typename")
        com.apollographql.apollo3.api.StringAdapter.toJson(writer, customScalarAdapters, value.typename)
        writer.name("preview")
        SingleTypenameAdapter
            .obj(true)
            .nullable()
            .toJson(writer, customScalarAdapters, value.preview)
        PreviewFragmentsAdapter.toJson(writer, customScalarAdapters, value.fragments)
    }

    /**
     * Issue fragments
     */
    private object PreviewFragmentsAdapter : com.apollographql.apollo3.api.Adapter<Issue.IssueFragments> {
        override fun fromJson(
            reader: JsonReader,
            customScalarAdapters: com.apollographql.apollo3.api.CustomScalarAdapters,
        ): Issue.IssueFragments {
            // Each fragment adapter reads from the object's first field, so a rewind comes before
            // both calls; without the second rewind PreviewFragmentAdapter would start where
            // IssueFragmentAdapter stopped.
            reader.rewind()
            val issueMetadataFields = IssueFragmentAdapter.fromJson(reader, customScalarAdapters)
            reader.rewind()
            val previewFragment = PreviewFragmentAdapter.fromJson(reader, customScalarAdapters)

            return Issue.IssueFragments(
                issueMetadataFields = issueMetadataFields,
                issuePurchaseDataFields = previewFragment,
            )
        }

        override fun toJson(
            writer: JsonWriter,
            customScalarAdapters: com.apollographql.apollo3.api.CustomScalarAdapters,
            value: Issue.IssueFragments,
        ) {
            // Fragment fields go into the same object after "__typename" and "preview", in the
            // same order that fromJson reads them.
            IssueFragmentAdapter.toJson(writer, customScalarAdapters, value.issueMetadataFields)
            PreviewFragmentAdapter.toJson(writer, customScalarAdapters, value.issuePurchaseDataFields)
        }
    }

    /**
     * Index 0 is "__typename" and index 1 is "preview", which matches the branches of the when in
     * fromJson.
     */
    private val FIELD_NAMES = listOf("__typename", "preview")
}
