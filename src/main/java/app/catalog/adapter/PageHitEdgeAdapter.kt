/*
 * Converts one page-hit edge of the catalog search, a cursor string plus a pageHit object, between
 * JSON and CatalogSearchQuery.Edge1. PageAdapter handles pageHit through an obj() wrapper. The
 * adapter has the same shape as IssueSearchEdgeAdapter but carries a page instead of an issue
 * result.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.CatalogSearchQuery

object PageHitEdgeAdapter : Adapter<CatalogSearchQuery.Edge1> {
    private val RESPONSE_NAMES = listOf("cursor", "pageHit")
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogSearchQuery.Edge1 {
        var cursor: String? = null
        var pageHit: CatalogSearchQuery.PageHit? = null

        // Reads until selectName gives neither 0 (cursor) nor 1 (pageHit).
        while (true) {
            //noinspection UnnecessaryVariable
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> cursor = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> pageHit =
                    PageAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // A missing cursor or pageHit throws NullPointerException at the !!.
        return CatalogSearchQuery.Edge1(
            cursor = cursor!!,
            pageHit = pageHit!!
        )
    }

    /**
     * Output order is cursor, then pageHit.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CatalogSearchQuery.Edge1) {
        writer.name("cursor")
        StringAdapter.toJson(
            writer,
            customScalarAdapters,
            value.cursor
        )

        writer.name("pageHit")
        PageAdapter.obj()
            .toJson(writer, customScalarAdapters, value.pageHit)

    }
}
