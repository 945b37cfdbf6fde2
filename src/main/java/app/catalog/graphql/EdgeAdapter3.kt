/*
 * Reads and writes one edge of the publication products connection: a cursor string plus a nested
 * publicationProduct object, which PublicationsAdapter handles. Reading stops at the first
 * selectName result outside the two known indexes. Both fields must be present, or the !! checks
 * throw.
 */
package app.catalog.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonWriter

public object EdgeAdapter3 : Adapter<PublicationProductsConnectionFields.Edge> {
  private val RESPONSE_NAMES: List<String> = listOf("cursor", "publicationProduct")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PublicationProductsConnectionFields.Edge {
    var cursor: String? = null
    var publicationProduct: PublicationProductsConnectionFields.PublicationProduct? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> cursor = StringAdapter.fromJson(reader, customScalarAdapters)
        // obj(true) wraps PublicationsAdapter so that the nested object's own braces are consumed
        // here. toJson uses the same wrapped adapter, so both directions agree.
        1 -> publicationProduct = PublicationsAdapter.obj(true).fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    return PublicationProductsConnectionFields.Edge(
          cursor = cursor!!,
        
          publicationProduct = publicationProduct!!
        )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: PublicationProductsConnectionFields.Edge,
  ) {
    writer.name("cursor")
    StringAdapter.toJson(writer, customScalarAdapters, value.cursor)

    writer.name("publicationProduct")
    PublicationsAdapter.obj(true).toJson(writer, customScalarAdapters,
        value.publicationProduct)
  }
}
