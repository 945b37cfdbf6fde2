/*
 * Converts the categoriesConnection object of CatalogCategoriesQuery, which combines two direct
 * fields with fields taken from a fragment. fromJson first scans the object for __typename and
 * categoryEdges, then rewinds the reader to the object's start and hands it to the private
 * CategoryNodeAdapter, which reads the same object again through ConnectionFieldsAdapter. This
 * replay needs a reader that can rewind, such as the buffered one CategoriesQueryAdapter supplies
 * with obj(true). toJson writes the two direct fields and then lets the fragment adapter add its
 * fields to the same object.
 */
package app.catalog.adapter

import app.catalog.graphql.ConnectionFieldsAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.CatalogCategoriesQuery
import com.apollographql.apollo3.api.json.JsonWriter

object CategoryListAdapter : Adapter<CatalogCategoriesQuery.CategoriesConnection> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename", "categoryEdges")

  override fun fromJson(
      reader: JsonReader,
      customScalarAdapters: CustomScalarAdapters,
  ): CatalogCategoriesQuery.CategoriesConnection {
    var typename: String? = null
    // Elements are read through obj().list(), so categoryEdges must be a JSON array of objects.
    var categoryEdges: List<CatalogCategoriesQuery.CategoryEdge>? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        1 ->
            categoryEdges =
                CategoryEdgeAdapter
                    .obj().list()
                    .fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // Fragment fields are read again from the start of the same object
    reader.rewind()
    val fragments =
        CategoryNodeAdapter.fromJson(
            reader,
            customScalarAdapters,
        )

    // Both direct fields are required; if either key is missing, its !! throws a
    // NullPointerException.
    return CatalogCategoriesQuery.CategoriesConnection(
        typename = typename!!,
        categoryEdges = categoryEdges!!,
        fragments = fragments,
    )
  }

  override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: CatalogCategoriesQuery.CategoriesConnection,
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.typename)
    writer.name("categoryEdges")
    CategoryEdgeAdapter
        .obj().list()
        .toJson(writer, customScalarAdapters, value.categoryEdges)
    // No name is written before this call, so the fragment's fields land directly in the current
    // object next to categoryEdges.
    CategoryNodeAdapter.toJson(
        writer,
        customScalarAdapters,
        value.fragments,
    )
  }

  private object CategoryNodeAdapter : Adapter<CatalogCategoriesQuery.CategoriesConnection.CategoriesConnectionFragments> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogCategoriesQuery.CategoriesConnection.CategoriesConnectionFragments {
      // Rewinding here as well means this adapter always starts at the object's beginning, even
      // when its caller has already read past it.
      reader.rewind()
      val connectionFields = ConnectionFieldsAdapter.fromJson(reader, customScalarAdapters)

      return CatalogCategoriesQuery.CategoriesConnection.CategoriesConnectionFragments(connectionFields = connectionFields)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CatalogCategoriesQuery.CategoriesConnection.CategoriesConnectionFragments) {
      ConnectionFieldsAdapter.toJson(writer, customScalarAdapters, value.connectionFields)
    }
  }

}
