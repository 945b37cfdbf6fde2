/*
 * Converts a search-result issue between JSON and CatalogSearchQuery.Issue, whose fields come in
 * two layers. __typename and preview are read by name, and two fragments are then read from the
 * same JSON object. Reading rewinds to the start of that object before each fragment, so the
 * reader passed in must support rewinding. Writing emits __typename and preview, then lets each
 * fragment adapter add its own fields to the same open object.
 */
package app.catalog.adapter

import app.catalog.graphql.IssueMetadataFieldsAdapter as IssueMetadataFields
import app.catalog.graphql.IssuePurchaseDataAdapter as IssuePurchaseDataFields
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.CatalogSearchQuery

object IssuePreviewAdapter : Adapter<CatalogSearchQuery.Issue> {
    private val RESPONSE_NAMES = listOf("__typename", "preview")
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogSearchQuery.Issue {
        var typename: String? = null
        var preview: CatalogSearchQuery.Preview? = null
        // Only __typename and preview are picked out here, and the loop stops on any result other
        // than 0 or 1. Fragment fields are gathered after the rewind.
        while (true) {
            //noinspection UnnecessaryVariable
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                // preview may be null in the JSON, and nullable() turns that into a null preview.
                // obj(true) buffers the nested object so its adapter can rewind within it.
                1 -> preview = ItemRefAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Fragments are read from the start of the same object
        reader.rewind()
        val fragments = PreviewFragmentsAdapter.fromJson(reader, customScalarAdapters)
        // __typename is required, so a missing one throws at typename!!. preview simply stays null
        // when it is absent.
        return CatalogSearchQuery.Issue(
            __typename = typename!!,
            preview = preview,
            fragments = fragments
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CatalogSearchQuery.Issue) {
        writer.name("__typename")
        StringAdapter.toJson(
            writer,
            customScalarAdapters,
            value.__typename
        )
        // A null preview is still written, as an explicit JSON null.
        writer.name("preview")
        ItemRefAdapter.obj(true).nullable().toJson(
            writer,
            customScalarAdapters,
            value.preview
        )
        // Fragment fields are written flat into the current object rather than under a name of
        // their own, matching how they were read.
        PreviewFragmentsAdapter.toJson(
            writer,
            customScalarAdapters,
            value.fragments
        )
    }

    /**
     * Reads both fragments from one JSON object by rewinding before each one, so each fragment
     * adapter starts at the first field no matter where the previous reader stopped.
     */
    private object PreviewFragmentsAdapter : Adapter<CatalogSearchQuery.Issue.Fragments> {
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogSearchQuery.Issue.Fragments {
            reader.rewind()
            val issueMetadataFields = IssueMetadataFields.fromJson(reader, customScalarAdapters)
            // Without this second rewind, IssuePurchaseDataFields would start where
            // IssueMetadataFields finished reading.
            reader.rewind()
            val issuePurchaseDataFields = IssuePurchaseDataFields.fromJson(reader, customScalarAdapters)
            return CatalogSearchQuery.Issue.Fragments(
                issueMetadataFields = issueMetadataFields,
                issuePurchaseDataFields = issuePurchaseDataFields
            )
        }

        override fun toJson(
            writer: JsonWriter,
            customScalarAdapters: CustomScalarAdapters,
            value: CatalogSearchQuery.Issue.Fragments
        ) {
            // Metadata fields are written before purchase data fields, and neither opens an object
            // of its own here.
            IssueMetadataFields.toJson(
                writer,
                customScalarAdapters,
                value.issueMetadataFields
            )
            IssuePurchaseDataFields.toJson(
                writer,
                customScalarAdapters,
                value.issuePurchaseDataFields
            )
        }
    }
}
