package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.CatalogProductsQuery
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * The class containing all methods to serialize and unserialize [CatalogProductsQuery.Data] instances
 * from a json reader.
 */
object CatalogDataAdapter4 : Adapter<CatalogProductsQuery.Data> {
    /**
     * Index 0 is the only branch in fromJson; reordering or adding names needs a matching branch.
     */
    private val responseNames = listOf(
        "catalog",
    )

    /**
     * Reads an object from the [JsonReader] keeping an eye on the [CustomScalarAdapters]
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogProductsQuery.Data {
        // Stays null when the key is absent.
        var catalog: CatalogProductsQuery.Catalog? = null

        while (true) {
            when (reader.selectName(responseNames)) {
                // obj() wraps the nested adapter so it reads the value as its own JSON object.
                0 -> catalog = IssuesSubscriptionsAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Throws if catalog was missing from the object.
        return CatalogProductsQuery.Data(
            catalog = catalog!!
        )
    }

    /**
     * Writes only the key and its value; the surrounding object is written by the caller.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CatalogProductsQuery.Data) {
        writer.name("catalog")
        IssuesSubscriptionsAdapter.obj().toJson(writer, customScalarAdapters, value.catalog)
    }
}
