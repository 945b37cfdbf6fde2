/*
 * Converts the paged pages result of CatalogSearchQuery. fromJson reads page info, a total count
 * and a list of edges, each nested object through its own adapter wrapped by obj(), and needs all
 * three before building a PagesConnection. toJson writes the same three fields in the same order.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.CatalogSearchQuery
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * The class containing all methods to serialize and unserialize [CatalogSearchQuery.PagesConnection] instances
 * from a json reader.
 */
object PageConnectionAdapter2 : Adapter<CatalogSearchQuery.PagesConnection> {
    private val responseNames = listOf(
        "pageInfo",
        "totalCount",
        "edges",
    )

    /**
     * Reads an object from the [JsonReader] keeping an eye on the [CustomScalarAdapters]
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogSearchQuery.PagesConnection {
        var pageInfo: CatalogSearchQuery.PageInfo? = null
        var totalCount: Int? = null
        var edges: List<CatalogSearchQuery.Edge1>? = null

        while (true) {
            when (reader.selectName(responseNames)) {
                0 -> pageInfo = PageInfoAdapter2.obj().fromJson(reader, customScalarAdapters)
                1 -> totalCount = IntAdapter.fromJson(reader, customScalarAdapters)
                // list() on top of obj() reads a JSON array whose elements are each objects
                // handled by PageHitEdgeAdapter, giving a List of Edge1.
                2 -> edges = PageHitEdgeAdapter.obj().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Example: {"pageInfo":{"hasNextPage":false},"totalCount":0,"edges":[]} yields an empty
        // edges list, but leaving out any of the three keys throws at its !!.
        return CatalogSearchQuery.PagesConnection(
            pageInfo = pageInfo!!,
            totalCount = totalCount!!,
            edges = edges!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CatalogSearchQuery.PagesConnection) {
        writer.name("pageInfo")
        PageInfoAdapter2.obj().toJson(writer, customScalarAdapters, value.pageInfo)
        writer.name("totalCount")
        IntAdapter.toJson(writer, customScalarAdapters, value.totalCount)
        writer.name("edges")
        PageHitEdgeAdapter.obj().list().toJson(writer, customScalarAdapters, value.edges)
    }
}
