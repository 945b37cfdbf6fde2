/*
 * Decodes and encodes the top-level data of an issue sync response. That data holds one required
 * catalog object, which is delegated to IssuesCatalogAdapter.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.raltalor.purple.android.catalog.IssueSyncQuery
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * An adapter for [IssueSyncQuery.Data].
 */
object CatalogQueryDataAdapter2 : Adapter<IssueSyncQuery.Data> {
    private val RESPONSE_NAMES = listOf("catalog")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): IssueSyncQuery.Data {
        var catalog: IssueSyncQuery.Catalog? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // obj() wraps the catalog adapter so that it opens and closes the nested JSON
                // object around the catalog's fields.
                0 -> catalog = IssuesCatalogAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Throws if no catalog key was read, since the field is asserted non-null.
        return IssueSyncQuery.Data(
            catalog = catalog!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: IssueSyncQuery.Data) {
        writer.name("catalog")
        IssuesCatalogAdapter.obj().toJson(writer, customScalarAdapters, value.catalog)
    }
}
