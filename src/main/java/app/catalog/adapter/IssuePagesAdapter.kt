/*
 * Reads and writes an issue search result from CatalogSearchQuery, pairing the issue with its
 * pages connection.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.CatalogSearchQuery
import com.apollographql.apollo3.api.json.JsonWriter

public object IssuePagesAdapter : Adapter<CatalogSearchQuery.IssueSearchResult> {
  /**
   * The JSON key pagesConnection maps to the model's pages property.
   */
  private val RESPONSE_NAMES: List<String> = listOf("issue", "pagesConnection")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      CatalogSearchQuery.IssueSearchResult {
    var issue: CatalogSearchQuery.Issue? = null
    var pages: CatalogSearchQuery.PagesConnection? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // The true argument makes obj buffer the issue object, so its adapter can read that object
        // more than once. The writer uses the same form.
        0 -> issue = IssuePreviewAdapter.obj(true).fromJson(reader, customScalarAdapters)
        1 -> pages = PageConnectionAdapter2.obj().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    return CatalogSearchQuery.IssueSearchResult(
          issue = issue!!,
          pages = pages!!
        )
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: CatalogSearchQuery.IssueSearchResult
  ) {
    writer.name("issue")
    IssuePreviewAdapter.obj(true).toJson(writer, customScalarAdapters, value.issue)
    writer.name("pagesConnection")
    // Written under the JSON name pagesConnection, matching the read side.
    PageConnectionAdapter2.obj().toJson(writer, customScalarAdapters, value.pages)
  }
}
