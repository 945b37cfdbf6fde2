/*
 * Reads and writes the catalog object of an issue sync response. It wraps one required
 * issuesConnection, delegated to IssueConnectionAdapter3 inside an obj() wrapper.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.raltalor.purple.android.catalog.IssueSyncQuery
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * An adapter for [IssueSyncQuery.Catalog].
 */
object IssuesCatalogAdapter : Adapter<IssueSyncQuery.Catalog> {
    private val RESPONSE_NAMES = listOf("issuesConnection")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): IssueSyncQuery.Catalog {
        var issuesConnection: IssueSyncQuery.IssuesConnection? = null

        // Each pass asks the reader for the next listed key. Index 0 reads the connection, and any
        // other result ends the loop.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> issuesConnection = IssueConnectionAdapter3.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Without an issuesConnection key, the assertion throws instead of building a catalog.
        return IssueSyncQuery.Catalog(
            issuesConnection = issuesConnection!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: IssueSyncQuery.Catalog) {
        writer.name("issuesConnection")
        IssueConnectionAdapter3.obj().toJson(writer, customScalarAdapters, value.issuesConnection)
    }
}
