/*
 * Reads and writes the one-field Publication1 object, which carries only a publication id.
 */
package app.catalog.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

public object PublicationSummaryAdapter :
    Adapter<PublicationProductsConnectionFields.Publication1> {
  private val RESPONSE_NAMES: List<String> = listOf("id")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PublicationProductsConnectionFields.Publication1 {
    var id: String? = null
    // Only index 0 is recognised, so any other selectName result ends the loop, and a missing id
    // makes the !! below throw.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return PublicationProductsConnectionFields.Publication1(
          id = id!!
        )
  }

  /**
   * Writes just the id pair; the caller must already have begun the enclosing JSON object and must
   * end it afterwards.
   */
  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: PublicationProductsConnectionFields.Publication1,
  ) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
  }
}
