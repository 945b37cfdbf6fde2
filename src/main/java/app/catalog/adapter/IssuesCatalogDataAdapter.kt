package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.LocalIssueDetailsQuery
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * The class containing all methods to serialize and unserialize [LocalIssueDetailsQuery.Data] instances
 * from a json reader.
 */
object IssuesCatalogDataAdapter : Adapter<LocalIssueDetailsQuery.Data> {
    /**
     * Index 0 in this list maps to the catalog branch below.
     */
    private val responseNames = listOf(
        "catalog",
    )

    /**
     * Reads an object from the [JsonReader] keeping an eye on the [CustomScalarAdapters]
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LocalIssueDetailsQuery.Data {
        // Stays null when the key is absent.
        var catalog: LocalIssueDetailsQuery.Catalog? = null

        while (true) {
            when (reader.selectName(responseNames)) {
                // obj() is called without the flag that IssuesConnectionAdapter passes one level
                // down.
                0 -> catalog = IssuesConnectionAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Throws if catalog was missing.
        return LocalIssueDetailsQuery.Data(
            catalog = catalog!!
        )
    }

    /**
     * Writes the same single key that fromJson reads.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: LocalIssueDetailsQuery.Data) {
        writer.name("catalog")
        IssuesConnectionAdapter.obj().toJson(writer, customScalarAdapters, value.catalog)
    }
}
