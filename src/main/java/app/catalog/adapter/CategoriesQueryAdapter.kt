/*
 * Reads and writes the catalog object of CatalogCategoriesQuery, whose only field is
 * categoriesConnection. That connection is handled by CategoryListAdapter wrapped with obj(true),
 * which buffers the object so that CategoryListAdapter can rewind over it to read its fragment
 * fields.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.CatalogCategoriesQuery
import com.apollographql.apollo3.api.json.JsonWriter

object CategoriesQueryAdapter : Adapter<CatalogCategoriesQuery.Catalog> {
  private val RESPONSE_NAMES: List<String> = listOf("categoriesConnection")

  override fun fromJson(
      reader: JsonReader,
      customScalarAdapters: CustomScalarAdapters,
  ): CatalogCategoriesQuery.Catalog {
    var categoriesConnection: CatalogCategoriesQuery.CategoriesConnection? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 ->
            categoriesConnection = CategoryListAdapter.obj(true).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // A missing categoriesConnection key leaves the variable null, so !! throws instead of
    // returning a partial catalog.
    return CatalogCategoriesQuery.Catalog(categoriesConnection = categoriesConnection!!)
  }

  override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: CatalogCategoriesQuery.Catalog,
  ) {
    writer.name("categoriesConnection")
    CategoryListAdapter.obj(true)
        .toJson(writer, customScalarAdapters, value.categoriesConnection)
  }
}
