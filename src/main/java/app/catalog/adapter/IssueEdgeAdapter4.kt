/*
 * Converts one LocalIssueDetailsQuery edge between JSON and an Edge. fromJson collects the cursor
 * string and the nested issue, and toJson writes the same two fields back in that order. The issue
 * goes through IssueAdapter wrapped with obj(true) on both paths.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.LocalIssueDetailsQuery
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * The class containing all methods to serialize and unserialize [LocalIssueDetailsQuery.Edge] instances
 * from a json reader.
 */
object IssueEdgeAdapter4 : Adapter<LocalIssueDetailsQuery.Edge> {
    private val responseNames = listOf(
        "cursor",
        "issue",
    )

    /**
     * Reads an object from the [JsonReader] keeping an eye on the [CustomScalarAdapters]
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LocalIssueDetailsQuery.Edge {
        var cursor: String? = null
        var issue: LocalIssueDetailsQuery.Issue? = null

        while (true) {
            // selectName gives the field's position in responseNames, so branch 0 is cursor and
            // branch 1 is issue. Reordering the list means renumbering these branches, and any
            // other result ends the loop.
            when (reader.selectName(responseNames)) {
                0 -> cursor = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> issue = IssueAdapter.obj(true).fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Both fields are required, so if either is absent, !! throws a NullPointerException
        // instead of building a partial Edge.
        return LocalIssueDetailsQuery.Edge(
            cursor = cursor!!,
            issue = issue!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: LocalIssueDetailsQuery.Edge) {
        writer.name("cursor")
        StringAdapter.toJson(writer, customScalarAdapters, value.cursor)
        writer.name("issue")
        IssueAdapter.obj(true).toJson(writer, customScalarAdapters, value.issue)
    }
}
