/*
 * Converts the issue-sync query's paging info, a single hasNextPage flag, between JSON and
 * IssueSyncQuery.PageInfo. IssueConnectionAdapter3 uses it through obj() for its pageInfo field.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.raltalor.purple.android.catalog.IssueSyncQuery

object PageInfoAdapter : Adapter<IssueSyncQuery.PageInfo> {
    private val RESPONSE_NAMES = listOf("hasNextPage")
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): IssueSyncQuery.PageInfo {
        var hasNextPage: Boolean? = null

        // Only hasNextPage is recognized, and the loop stops on any other selectName result.
        while (true) {
            //noinspection UnnecessaryVariable
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> hasNextPage = BooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // hasNextPage has no default: if it never appeared, the !! throws instead of assuming
        // false.
        return IssueSyncQuery.PageInfo(
            hasNextPage = hasNextPage!!
        )
    }

    /**
     * Writes the flag as a JSON boolean, for example "hasNextPage": true.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: IssueSyncQuery.PageInfo) {
        writer.name("hasNextPage")
        BooleanAdapter.toJson(
            writer,
            customScalarAdapters,
            value.hasNextPage
        )
    }
}
