/*
 * Converts one asset object between JSON and IssueContentFields.Asset, reading and writing id, url
 * and contentLength as strings. Neither method opens or closes the object, so the caller must.
 */
package app.catalog.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

public object AssetAdapter : Adapter<IssueContentFields.Asset> {
  private val RESPONSE_NAMES: List<String> = listOf("id", "url", "contentLength")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): IssueContentFields.Asset {
    var id: String? = null
    var url: String? = null
    var contentLength: String? = null
    // Any selectName result other than 0, 1 or 2 ends the loop, and a repeated name overwrites the
    // earlier value.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> url = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> contentLength = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A field that never arrived stays null, so !! throws rather than build a partial Asset; for
    // example, {"id":"a","url":"u"} fails on contentLength.
    return IssueContentFields.Asset(
          id = id!!,
        
          url = url!!,
        
          contentLength = contentLength!!
        )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: IssueContentFields.Asset,
  ) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)

    writer.name("url")
    StringAdapter.toJson(writer, customScalarAdapters, value.url)

    writer.name("contentLength")
    StringAdapter.toJson(writer, customScalarAdapters, value.contentLength)
  }
}
