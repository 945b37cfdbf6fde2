/*
 * Converts the top-level response of CatalogQueryInput between JSON and its Data object, which
 * holds one required catalog field. Reading and writing both hand the nested object to
 * PublicationsQueryAdapter wrapped by obj(), which handles the braces around that object.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.CatalogQueryInput
import com.apollographql.apollo3.api.json.JsonWriter

object CatalogDataAdapter : Adapter<CatalogQueryInput.Data> {
  private val RESPONSE_NAMES: List<String> = listOf("catalog")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogQueryInput.Data {
    var catalog: CatalogQueryInput.Catalog? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 ->
            catalog =
                PublicationsQueryAdapter.obj().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // A response without a catalog key leaves catalog null, so !! throws a NullPointerException
    // here and no Data is built.
    return CatalogQueryInput.Data(catalog = catalog!!)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: CatalogQueryInput.Data,
  ) {
    writer.name("catalog")
    PublicationsQueryAdapter.obj()
        .toJson(writer, customScalarAdapters, value.catalog)
  }
}
