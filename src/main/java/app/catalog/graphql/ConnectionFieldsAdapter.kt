/*
 * Decodes and encodes a ConnectionFields object's fields. It hands the nested pageInfo object to
 * PageInfoAdapter, wrapped in obj() for its braces, and hands totalCount to the library's Int
 * adapter.
 */
package app.catalog.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import app.catalog.graphql.ConnectionFields.PageInfo

object ConnectionFieldsAdapter : Adapter<ConnectionFields> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ConnectionFields {
        var pageInfo: PageInfo? = null
        var totalCount: Int? = null
        while (true) {
            // selectName gives the position of the next name in RESPONSE_NAMES, so 0 is pageInfo
            // and 1 is totalCount; any other result ends the loop.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> pageInfo = PageInfoAdapter.obj().fromJson(reader, customScalarAdapters)
                1 -> totalCount = IntAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // A field that never appeared is still null here, so !! throws.
        return ConnectionFields(
            pageInfo = pageInfo!!,
            totalCount = totalCount!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ConnectionFields) {
        writer.name("pageInfo")
        PageInfoAdapter.obj().toJson(writer, customScalarAdapters, value.pageInfo)

        writer.name("totalCount")
        IntAdapter.toJson(writer, customScalarAdapters, value.totalCount)
    }

    private val RESPONSE_NAMES = listOf("pageInfo", "totalCount")
}
