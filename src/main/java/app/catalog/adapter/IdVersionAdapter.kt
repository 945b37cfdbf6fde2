/*
 * Reads and writes the preview of IssueSyncQuery, an object with a string id and an integer
 * version, both required.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.raltalor.purple.android.catalog.IssueSyncQuery
import com.apollographql.apollo3.api.json.JsonWriter

public object IdVersionAdapter : Adapter<IssueSyncQuery.Preview> {
  private val RESPONSE_NAMES: List<String> = listOf("id", "version")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      IssueSyncQuery.Preview {
    var id: String? = null
    var version: Int? = null
    // Keys may come in any order, and each is matched by its position in RESPONSE_NAMES. The first
    // index outside that list stops the loop.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> version = IntAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    return IssueSyncQuery.Preview(
          id = id!!,
          version = version!!
        )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: IssueSyncQuery.Preview
  ) {
    // Writes into an object the caller has already opened, in the same key order the reader
    // expects.
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("version")
    IntAdapter.toJson(writer, customScalarAdapters, value.version)
  }
}
