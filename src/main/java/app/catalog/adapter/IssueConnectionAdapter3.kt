/*
 * Converts a page of issue-sync results between JSON and IssueSyncQuery.IssuesConnection. pageInfo
 * goes through PageInfoAdapter, and issueEdges goes through IssueEdgeAdapter3 as a JSON array
 * whose elements are each wrapped with obj() so they are read and written as separate objects.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.IssueSyncQuery

object IssueConnectionAdapter3 : Adapter<IssueSyncQuery.IssuesConnection> {
    private val RESPONSE_NAMES = listOf("pageInfo", "issueEdges")
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): IssueSyncQuery.IssuesConnection {
        var pageInfo: IssueSyncQuery.PageInfo? = null
        var issueEdges: List<IssueSyncQuery.IssueEdge>? = null

        // selectName gives 0 for pageInfo and 1 for issueEdges, so the two can arrive in either
        // order; any other result ends the loop.
        while (true) {
            //noinspection UnnecessaryVariable
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> pageInfo =
                    PageInfoAdapter.obj().fromJson(reader, customScalarAdapters)
                1 -> issueEdges = IssueEdgeAdapter3.obj()
                    .list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Both fields are required, and a missing one throws NullPointerException here. An empty
        // issueEdges array yields an empty list, not an error.
        return IssueSyncQuery.IssuesConnection(
            pageInfo = pageInfo!!,
            issueEdges = issueEdges!!
        )
    }

    /**
     * pageInfo is always written before issueEdges.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: IssueSyncQuery.IssuesConnection) {
        writer.name("pageInfo")
        PageInfoAdapter.obj()
            .toJson(writer, customScalarAdapters, value.pageInfo)

        writer.name("issueEdges")
        IssueEdgeAdapter3.obj()
            .list().toJson(writer, customScalarAdapters, value.issueEdges)

    }
}
