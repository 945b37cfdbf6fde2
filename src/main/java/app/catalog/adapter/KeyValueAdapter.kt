/*
 * Converts a pair of required strings, key and value, to and from fields of the current JSON
 * object.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.raltalor.purple.android.catalog.CatalogCategoriesQuery
import com.apollographql.apollo3.api.json.JsonWriter

object KeyValueAdapter : Adapter<CatalogCategoriesQuery.Property2> {
    /**
     * Order matters, because selectName returns the position in this list: 0 is key and 1 is
     * value.
     */
    private val RESPONSE_NAMES = listOf(
        "key",
        "value",
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogCategoriesQuery.Property2 {
        var key: String? = null
        var value: String? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> key = StringAdapter.fromJson(reader, customScalarAdapters)

                1 -> value = StringAdapter.fromJson(reader, customScalarAdapters)

                else -> break
            }
        }

        // Throws if either key never arrived. If a key appears twice, the last value read is kept.
        return CatalogCategoriesQuery.Property2(
            key = key!!,
            value = value!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CatalogCategoriesQuery.Property2) {
        // Keys are written in list order, whatever order they were read in.
        writer.name("key")
        StringAdapter.toJson(writer, customScalarAdapters, value.key)

        writer.name("value")
        StringAdapter.toJson(writer, customScalarAdapters, value.value)
    }
}
