/*
 * Converts an issue entry of CatalogQueryInput that combines the direct fields __typename and
 * preview with two fragments. fromJson scans the object once for its direct fields, then rewinds
 * and lets the private PreviewFragmentsAdapter replay the same object twice more, once for
 * IssueMetadataFieldsAdapter and once for IssuePurchaseDataAdapter, imported here under other
 * names. Because of these replays the reader must support rewinding, as a buffered reader does.
 * toJson writes the direct fields and then appends both fragments' fields into the same object.
 */
package app.catalog.adapter

import app.catalog.graphql.IssueMetadataFieldsAdapter as IssueFragmentAdapter
import app.catalog.graphql.IssuePurchaseDataAdapter as PreviewFragmentAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.CatalogQueryInput
import com.apollographql.apollo3.api.json.JsonWriter

object PublicationPreviewAdapter : Adapter<CatalogQueryInput.Issue> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename", "preview")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogQueryInput.Issue {
    var typename: String? = null
    var preview: CatalogQueryInput.Preview? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        // preview may be null: the nullable() wrapper accepts a JSON null, and if the key is
        // missing the variable simply stays null, unlike typename.
        1 ->
            preview =
                IssueNodeAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // Fragment fields are read again from the start of the same object
    reader.rewind()
    val fragments =
        PreviewFragmentsAdapter.fromJson(
            reader,
            customScalarAdapters,
        )

    return CatalogQueryInput.Issue(typename = typename!!, preview = preview, fragments = fragments)
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CatalogQueryInput.Issue) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.typename)
    writer.name("preview")
    IssueNodeAdapter.obj(true).nullable()
        .toJson(writer, customScalarAdapters, value.preview)
    PreviewFragmentsAdapter.toJson(
        writer,
        customScalarAdapters,
        value.fragments,
    )
  }

  private object PreviewFragmentsAdapter : Adapter<CatalogQueryInput.Issue.Fragments> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogQueryInput.Issue.Fragments {
      // Each fragment adapter expects to start at the object's beginning, so the reader is rewound
      // before each one; without the second rewind the purchase fragment would begin where the
      // metadata fragment stopped reading.
      reader.rewind()
      val issueMetadataFields = IssueFragmentAdapter.fromJson(reader, customScalarAdapters)
      reader.rewind()
      val issuePurchaseDataFields = PreviewFragmentAdapter.fromJson(reader, customScalarAdapters)

      return CatalogQueryInput.Issue.Fragments(issueMetadataFields = issueMetadataFields, issuePurchaseDataFields = issuePurchaseDataFields)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CatalogQueryInput.Issue.Fragments) {
      IssueFragmentAdapter.toJson(writer, customScalarAdapters, value.issueMetadataFields)
      PreviewFragmentAdapter.toJson(writer, customScalarAdapters, value.issuePurchaseDataFields)
    }
  }


}
