/*
 * Converts the catalog object of CatalogQueryInput, whose only field is the required
 * publicationsConnection, handing that object to PublicationConnectionAdapter in both directions.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.CatalogQueryInput
import com.apollographql.apollo3.api.json.JsonWriter

object PublicationsQueryAdapter : Adapter<CatalogQueryInput.Catalog> {
  private val RESPONSE_NAMES: List<String> = listOf("publicationsConnection")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogQueryInput.Catalog {
    var publicationsConnection: CatalogQueryInput.PublicationsConnection? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // obj(true) reads the connection object into a buffer first, the form that the rewind()
        // calls in these adapters depend on.
        0 ->
            publicationsConnection = PublicationConnectionAdapter.obj(true).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // If publicationsConnection is absent the variable stays null and !! throws, so no Catalog is
    // built without a connection.
    return CatalogQueryInput.Catalog(publicationsConnection = publicationsConnection!!)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: CatalogQueryInput.Catalog,
  ) {
    writer.name("publicationsConnection")
    PublicationConnectionAdapter.obj(true)
        .toJson(writer, customScalarAdapters, value.publicationsConnection)
  }
}
