/*
 * Converts one edge of the categories connection, a pagination cursor paired with a category,
 * between JSON and its model. The category itself is handed to CategoryAdapter inside an object
 * wrapper.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.CatalogCategoriesQuery
import com.apollographql.apollo3.api.json.JsonWriter

internal object CategoryEdgeAdapter: Adapter<CatalogCategoriesQuery.CategoryEdge> {
    val RESPONSE_NAMES = listOf("cursor", "category")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogCategoriesQuery.CategoryEdge {
      var cursor : String? = null
      var category: CatalogCategoriesQuery.Category? = null

      loop@while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> cursor = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> category = CategoryAdapter.obj().fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }

        // Both fields are required: an edge without its cursor or its category fails with
        // NullPointerException at the assertion.
        return CatalogCategoriesQuery.CategoryEdge(
            cursor = cursor!!,
            category = category!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CatalogCategoriesQuery.CategoryEdge) {
        with(writer){
            name("cursor")
            StringAdapter.toJson(this, customScalarAdapters, value.cursor)
            name("category")
            // The category is written after the cursor through the same wrapped CategoryAdapter
            // used for reading, so the written fields match what fromJson expects.
            CategoryAdapter.obj().toJson(this, customScalarAdapters, value.category)
        }
    }

}
