/*
 * Reads and writes an issue object of CatalogCategoriesQuery. fromJson picks out __typename and an
 * optional preview, then rewinds and passes the same object to IssueMetadataFieldsAdapter. After a
 * second rewind it passes the object to IssuePurchaseDataAdapter, so one JSON object yields the
 * plain fields plus two fragment values. The rewinds depend on IssueEdgeAdapter2 reading this
 * object through obj(true). toJson writes the plain fields and then the fields of both fragments
 * into one object.
 */
package app.catalog.adapter

import app.catalog.graphql.IssueMetadataFieldsAdapter
import app.catalog.graphql.IssuePurchaseDataAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.CatalogCategoriesQuery

/**
 * Adapter for [CatalogCategoriesQuery.Issue]
 */
object PreviewAdapter : Adapter<CatalogCategoriesQuery.Issue> {
    /**
     * Indexes into this list are the keys of the when below: "__typename" is 0 and "preview" is 1.
     */
    private val RESPONSE_NAMES = listOf("__typename", "preview")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogCategoriesQuery.Issue {
        var __typename: String? = null
        var preview: CatalogCategoriesQuery.Preview? = null
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                // nullable() accepts a JSON null for preview and gives a null Kotlin value;
                // obj(true) buffers the preview object for CatalogItemAdapter.
                1 -> preview = CatalogItemAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }
        // The loop above has already moved past the fields it read, so the reader must go back to
        // the first field before the fragments are read.
        reader.rewind()
        val fragments = PreviewFragmentsAdapter.fromJson(reader, customScalarAdapters)

        // Only __typename is forced non-null here; a missing or null preview stays null.
        return CatalogCategoriesQuery.Issue(
                __typename = __typename!!,
                preview = preview,
                fragments = fragments
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CatalogCategoriesQuery.Issue) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        writer.name("preview")
        CatalogItemAdapter.obj(true).nullable().toJson(writer, customScalarAdapters, value.preview)
        PreviewFragmentsAdapter.toJson(writer, customScalarAdapters, value.fragments)
    }

    private object PreviewFragmentsAdapter : Adapter<CatalogCategoriesQuery.Issue.Fragments> {
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogCategoriesQuery.Issue.Fragments {
            reader.rewind()
            val issueMetadataFields = IssueMetadataFieldsAdapter.fromJson(reader, customScalarAdapters)
            // The first fragment adapter has moved the reader on, so the second one needs its own
            // rewind to read from the first field.
            reader.rewind()
            val issuePurchaseData = IssuePurchaseDataAdapter.fromJson(reader, customScalarAdapters)
            return CatalogCategoriesQuery.Issue.Fragments(
                    issueMetadataFields = issueMetadataFields,
                    issuePurchaseData = issuePurchaseData
            )
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CatalogCategoriesQuery.Issue.Fragments) {
            // The two fragments write their fields, in this order, into the issue object the
            // caller has already opened.
            IssueMetadataFieldsAdapter.toJson(writer, customScalarAdapters, value.issueMetadataFields)
            IssuePurchaseDataAdapter.toJson(writer, customScalarAdapters, value.issuePurchaseData)
        }
    }
}
