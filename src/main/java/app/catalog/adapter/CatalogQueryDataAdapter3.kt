/*
 * Converts the issues query's top-level data, a single catalog field, between JSON and
 * CatalogIssuesQuery.Data. That field goes to CatalogDataAdapter3 inside an unbuffered obj()
 * wrapper, which opens and closes the nested object around it.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.CatalogIssuesQuery

object CatalogQueryDataAdapter3 : Adapter<CatalogIssuesQuery.Data> {
    private val RESPONSE_NAMES = listOf("catalog")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogIssuesQuery.Data {
        var catalog: CatalogIssuesQuery.Catalog? = null
        // Index 0 is "catalog"; any other selectName result stops reading.
        while (true) {
            //noinspection UnnecessaryVariable
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> catalog =
                    CatalogDataAdapter3.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Fails with NullPointerException if catalog was missing or null.
        return CatalogIssuesQuery.Data(
            catalog = catalog!!
        )
    }

    /**
     * Emits only the name and value; whoever calls this adapter opens the enclosing object.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CatalogIssuesQuery.Data) {
        writer.name("catalog")
        CatalogDataAdapter3.obj().toJson(
            writer,
            customScalarAdapters,
            value.catalog
        )
    }
}
