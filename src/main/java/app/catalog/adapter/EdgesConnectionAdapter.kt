/*
 * Converts the issue search connection of CatalogSearchQuery between JSON and its model, combining
 * its own fields with a fragment read from the same object. fromJson first collects __typename and
 * edges. It then rewinds the reader and passes the whole object to a private nested adapter, which
 * reads the fragment through ConnectionFieldsAdapter. toJson writes the same fields and then lets
 * the fragment adapter add its members to that same object.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import app.catalog.graphql.ConnectionFieldsAdapter
import com.raltalor.purple.android.catalog.CatalogSearchQuery
import com.apollographql.apollo3.api.json.JsonWriter

public object EdgesConnectionAdapter : Adapter<CatalogSearchQuery.IssueSearchConnection> {
  /**
   * The order matters, because selectName returns an index into this list and the when branches
   * match on it.
   */
  private val RESPONSE_NAMES: List<String> = listOf("__typename", "edges")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      CatalogSearchQuery.IssueSearchConnection {
    var __typename: String? = null
    var edges: List<CatalogSearchQuery.Edge>? = null
    // Fields may arrive in any order. The loop ends as soon as selectName gives an index outside
    // the list.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> edges =
            IssueSearchEdgeAdapter.obj().list().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // Read the same object again from the start for the fragment fields.
    reader.rewind()
    val connectionFields = ConnectionPageInfoAdapter.fromJson(reader, customScalarAdapters)

    return CatalogSearchQuery.IssueSearchConnection(
          __typename = __typename!!,
          edges = edges!!,
          connectionFields = connectionFields
        )
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: CatalogSearchQuery.IssueSearchConnection
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    writer.name("edges")
    IssueSearchEdgeAdapter.obj().list().toJson(writer, customScalarAdapters, value.edges)
    val connectionFields = value.connectionFields
    // The fragment writes no object of its own and adds its members to the one already being
    // written.
    ConnectionPageInfoAdapter.toJson(writer, customScalarAdapters, connectionFields)
  }

  private object ConnectionPageInfoAdapter :
      Adapter<CatalogSearchQuery.IssueSearchConnection.Fragments> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        CatalogSearchQuery.IssueSearchConnection.Fragments {
      // It rewinds again itself, so the fragment is read from the start of the object wherever the
      // caller left the reader.
      reader.rewind()
      val connectionFields = ConnectionFieldsAdapter.fromJson(reader, customScalarAdapters)

      return CatalogSearchQuery.IssueSearchConnection.Fragments(
            connectionFields = connectionFields
          )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: CatalogSearchQuery.IssueSearchConnection.Fragments
    ) {
      ConnectionFieldsAdapter.toJson(writer, customScalarAdapters, value.connectionFields)
    }
  }
}
