/*
 * Converts one issue edge between JSON and CatalogCategoriesQuery.IssueEdge: a cursor string plus
 * an issue object handled by PreviewAdapter, with both fields required when reading.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.CatalogCategoriesQuery

/**
 * Adapter for [CatalogCategoriesQuery.IssueEdge]
 */
object IssueEdgeAdapter2 : Adapter<CatalogCategoriesQuery.IssueEdge> {
    private val RESPONSE_NAMES = listOf("cursor", "issue")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogCategoriesQuery
        .IssueEdge {
        var cursor: String? = null
        var issue: CatalogCategoriesQuery.Issue? = null
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> cursor = StringAdapter.fromJson(reader, customScalarAdapters)
                // obj(true) buffers the issue object so that PreviewAdapter can rewind it and read
                // its fragment fields a second time.
                1 -> issue = PreviewAdapter.obj(true).fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // Each !! throws if the response lacked cursor or issue or sent null for it.
        return CatalogCategoriesQuery.IssueEdge(
                cursor = cursor!!,
                issue = issue!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CatalogCategoriesQuery
    .IssueEdge) {
        writer.name("cursor")
        StringAdapter.toJson(writer, customScalarAdapters, value.cursor)
        writer.name("issue")
        // The same obj(true) wrapper opens and closes the issue object around PreviewAdapter's
        // fields.
        PreviewAdapter.obj(true).toJson(writer, customScalarAdapters, value.issue)
    }
}
