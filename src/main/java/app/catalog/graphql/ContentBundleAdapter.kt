/*
 * Maps a content bundle object to and from IssueContentFields.ContentBundle, using the same three
 * string fields as AssetAdapter. fromJson accepts the fields in whatever order selectName reports
 * them, while toJson writes id, url and contentLength in that order. Both methods leave the
 * enclosing braces to the caller.
 */
package app.catalog.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

public object ContentBundleAdapter : Adapter<IssueContentFields.ContentBundle> {
  private val RESPONSE_NAMES: List<String> = listOf("id", "url", "contentLength")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): IssueContentFields.ContentBundle {
    var id: String? = null
    var url: String? = null
    var contentLength: String? = null
    // For example, with {"id":"b1","url":"u","contentLength":"42"} the loop sees indexes 0, 1 and
    // 2, leaves on the next result outside them, and yields ContentBundle("b1","u","42").
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> url = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> contentLength = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return IssueContentFields.ContentBundle(
          id = id!!,
        
          url = url!!,
        
          contentLength = contentLength!!
        )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: IssueContentFields.ContentBundle,
  ) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)

    writer.name("url")
    StringAdapter.toJson(writer, customScalarAdapters, value.url)

    writer.name("contentLength")
    StringAdapter.toJson(writer, customScalarAdapters, value.contentLength)
  }
}
