/*
 * Converts one issue edge of the catalog query, a cursor plus an issue, between JSON and its
 * model. The issue goes through PublicationPreviewAdapter, and reading and writing use the same
 * wrapped adapter so the two directions agree.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.CatalogQueryInput
import com.apollographql.apollo3.api.json.JsonWriter

internal object IssueEdgeAdapter: Adapter<CatalogQueryInput.IssueEdge> {
    val RESPONSE_NAMES = listOf("cursor", "issue")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogQueryInput.IssueEdge {
      var cursor : String? = null
      var issue: CatalogQueryInput.Issue? = null

      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> cursor = StringAdapter.fromJson(reader, customScalarAdapters)
          // obj(true) wraps the issue adapter in a buffered object adapter, so the object is held
          // in memory and the nested adapter can rewind over it.
          1 -> issue = PublicationPreviewAdapter.obj(true).fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }

        // Both fields are required; if either one is missing, its assertion throws.
        return CatalogQueryInput.IssueEdge(
            cursor = cursor!!,
            issue = issue!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CatalogQueryInput.IssueEdge) {
        with(writer){
            name("cursor")
            StringAdapter.toJson(this, customScalarAdapters, value.cursor)
            name("issue")
            PublicationPreviewAdapter.obj(true).toJson(this, customScalarAdapters, value.issue)
        }
    }

}
