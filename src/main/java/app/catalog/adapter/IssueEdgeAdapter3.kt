/*
 * Converts one issue-sync edge, a cursor string plus an issue, between JSON and
 * IssueSyncQuery.IssueEdge. PublicationAdapter handles the issue object inside an obj() wrapper.
 * IssueConnectionAdapter3 applies this adapter to each element of issueEdges.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.IssueSyncQuery

object IssueEdgeAdapter3 : Adapter<IssueSyncQuery.IssueEdge> {
    private val RESPONSE_NAMES = listOf("cursor", "issue")
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): IssueSyncQuery.IssueEdge {
        var cursor: String? = null
        var issue: IssueSyncQuery.Issue? = null

        // cursor is index 0 and issue is index 1; any other selectName result stops the loop.
        while (true) {
            //noinspection UnnecessaryVariable
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> cursor = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> issue = PublicationAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // If cursor or issue never appeared, the !! throws NullPointerException.
        return IssueSyncQuery.IssueEdge(
            cursor = cursor!!,
            issue = issue!!
        )
    }

    /**
     * Writes cursor and then issue, without opening the enclosing object.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: IssueSyncQuery.IssueEdge) {
        writer.name("cursor")
        StringAdapter.toJson(
            writer,
            customScalarAdapters,
            value.cursor
        )

        writer.name("issue")
        PublicationAdapter.obj()
            .toJson(writer, customScalarAdapters, value.issue)

    }
}
