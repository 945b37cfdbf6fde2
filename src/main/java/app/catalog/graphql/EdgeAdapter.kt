/*
 * Converts one pagination edge, a cursor string plus a nested issue object, between Apollo JSON
 * and IssuesConnection.Edge; fromJson collects fields by name and toJson writes them back in a
 * fixed order.
 */
package app.catalog.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

internal object EdgeAdapter : Adapter<IssuesConnection.Edge> {
  private val RESPONSE_NAMES = listOf("cursor", "issue")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): IssuesConnection.Edge {
    var cursor: String? = null
    var issue: IssuesConnection.Issue? = null

    while (true) {
      // selectName maps a field name to its position in RESPONSE_NAMES, so {"issue": …, "cursor":
      // "c1"} yields 1 and then 0; any other result ends the loop.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> cursor = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> issue = PreviewFieldAdapter.obj(true).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // Both fields are required: if either never arrived, !! throws NullPointerException rather
    // than building a partial edge.
    return IssuesConnection.Edge(
        cursor = cursor!!,
        issue = issue!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: IssuesConnection.Edge) {
    writer.name("cursor")
    StringAdapter.toJson(writer, customScalarAdapters, value.cursor)
    writer.name("issue")
    PreviewFieldAdapter.obj(true).toJson(writer, customScalarAdapters, value.issue)
  }
}
