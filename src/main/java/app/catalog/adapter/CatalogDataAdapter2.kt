/*
 * Converts the top-level data of the catalog categories query between JSON and its model. The
 * single catalog field is delegated to CategoriesQueryAdapter, wrapped by obj(), which handles the
 * surrounding object braces.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.CatalogCategoriesQuery
import com.apollographql.apollo3.api.json.JsonWriter

internal object CatalogDataAdapter2: Adapter<CatalogCategoriesQuery.Data> {
    val RESPONSE_NAMES = listOf("catalog")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogCategoriesQuery.Data {
      var catalog: CatalogCategoriesQuery.Catalog? = null

      loop@while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> catalog = CategoriesQueryAdapter.obj().fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }

        // If the response has no catalog field, the variable stays null and the non-null assertion
        // throws NullPointerException instead of returning partial data.
        return CatalogCategoriesQuery.Data(
            catalog = catalog!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CatalogCategoriesQuery.Data) {
        with(writer){
            name("catalog")
            CategoriesQueryAdapter.obj().toJson(this, customScalarAdapters, value.catalog)
        }
    }

}
