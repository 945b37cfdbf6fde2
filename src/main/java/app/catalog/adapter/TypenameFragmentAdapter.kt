/*
 * Reads and writes the issues connection of CatalogIssuesQuery. Its only own field is __typename,
 * and everything else comes from a fragment read by ConnectionAdapter. fromJson reads __typename,
 * rewinds, and lets a private nested adapter read the fragment over the same object. toJson writes
 * __typename and then the fragment's members into that same object.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import app.catalog.graphql.ConnectionAdapter
import com.raltalor.purple.android.catalog.CatalogIssuesQuery
import com.apollographql.apollo3.api.json.JsonWriter

public object TypenameFragmentAdapter : Adapter<CatalogIssuesQuery.IssuesConnection> {
  /**
   * With a single name here, selectName can only give 0 for __typename, and any other result ends
   * the loop.
   */
  private val RESPONSE_NAMES: List<String> = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      CatalogIssuesQuery.IssuesConnection {
    var typename: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // Read the same object again from the start for the fragment fields.
    reader.rewind()
    // Because of the rewind, the fragment adapter sees the whole object, including __typename.
    val fragments = NestedFragmentAdapter.fromJson(reader, customScalarAdapters)

    return CatalogIssuesQuery.IssuesConnection(
          __typename = typename!!,
          fragments = fragments
        )
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: CatalogIssuesQuery.IssuesConnection
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    val fragments = value.fragments
    NestedFragmentAdapter.toJson(writer, customScalarAdapters, fragments)
  }

  private object NestedFragmentAdapter : Adapter<CatalogIssuesQuery.IssuesConnection.Fragments> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        CatalogIssuesQuery.IssuesConnection.Fragments {
      // It rewinds on its own too, so it reads from the start of the object even when called
      // without the outer rewind.
      reader.rewind()
      val connection = ConnectionAdapter.fromJson(reader, customScalarAdapters)

      return CatalogIssuesQuery.IssuesConnection.Fragments(
            connection = connection
          )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: CatalogIssuesQuery.IssuesConnection.Fragments
    ) {
      // Adds its members to the object the outer toJson is writing, with no object of its own.
      ConnectionAdapter.toJson(writer, customScalarAdapters, value.connection)
    }
  }
}
