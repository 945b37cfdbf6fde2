/*
 * Reads and writes the single hasNextPage flag of a pageInfo object. ConnectionFieldsAdapter wraps
 * this adapter in obj(), so this code only handles the field inside the braces.
 */
package app.catalog.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import app.catalog.graphql.ConnectionFields.PageInfo

object PageInfoAdapter : Adapter<PageInfo> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PageInfo {
        var hasNextPage: Boolean? = null
        while (true) {
            // Index 0 is hasNextPage; any other result from selectName ends the loop.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> hasNextPage = BooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // If hasNextPage never appeared, !! throws a NullPointerException.
        return PageInfo(
            hasNextPage = hasNextPage!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PageInfo) {
        writer.name("hasNextPage")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.hasNextPage)
    }

    private val RESPONSE_NAMES = listOf("hasNextPage")
}
