package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.raltalor.purple.android.catalog.CatalogSearchQuery
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * The class containing all methods to serialize and unserialize [CatalogSearchQuery.PageInfo] instances
 * from a json reader.
 */
object PageInfoAdapter2 : Adapter<CatalogSearchQuery.PageInfo> {
    /**
     * The only key read; its index 0 is matched in fromJson.
     */
    private val responseNames = listOf(
        "hasNextPage",
    )

    /**
     * Reads an object from the [JsonReader] keeping an eye on the [CustomScalarAdapters]
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogSearchQuery.PageInfo {
        // Nullable only so that a missing key can be detected after the loop.
        var hasNextPage: Boolean? = null

        while (true) {
            when (reader.selectName(responseNames)) {
                // BooleanAdapter is non-null, so a JSON null value fails here.
                0 -> hasNextPage = BooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Throws if hasNextPage never appeared.
        return CatalogSearchQuery.PageInfo(
            hasNextPage = hasNextPage!!
        )
    }

    /**
     * Mirrors fromJson with the single field.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CatalogSearchQuery.PageInfo) {
        writer.name("hasNextPage")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.hasNextPage)
    }
}
