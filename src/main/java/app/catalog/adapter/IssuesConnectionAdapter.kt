/*
 * Converts the catalog object of LocalIssueDetailsQuery, whose one field, issuesConnection, is
 * read and written through PageConnectionAdapter wrapped with obj(true), and wraps the result in a
 * Catalog.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.LocalIssueDetailsQuery
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * The class containing all methods to serialize and unserialize [LocalIssueDetailsQuery.Catalog] instances
 * from a json reader.
 */
object IssuesConnectionAdapter : Adapter<LocalIssueDetailsQuery.Catalog> {
    private val responseNames = listOf(
        "issuesConnection",
    )

    /**
     * Reads an object from the [JsonReader] keeping an eye on the [CustomScalarAdapters]
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LocalIssueDetailsQuery.Catalog {
        var issuesConnection: LocalIssueDetailsQuery.IssuesConnection? = null

        while (true) {
            when (reader.selectName(responseNames)) {
                0 -> issuesConnection = PageConnectionAdapter.obj(true).fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // issuesConnection is required, so a response lacking it ends in a NullPointerException
        // from !!.
        return LocalIssueDetailsQuery.Catalog(
            issuesConnection = issuesConnection!!
        )
    }

    /**
     * Only the field name and value are written here, with no begin or end of an object, so the
     * enclosing JSON object must already be open when this is called.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: LocalIssueDetailsQuery.Catalog) {
        writer.name("issuesConnection")
        PageConnectionAdapter.obj(true).toJson(writer, customScalarAdapters, value.issuesConnection)
    }
}
