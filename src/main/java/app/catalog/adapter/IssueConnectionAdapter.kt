/*
 * Converts the issues connection of the catalog query between JSON and its model, including its
 * fragment data. fromJson first reads the __typename and issueEdges fields. It then rewinds the
 * reader to the start of the same object and reads it a second time through
 * ConnectionFieldsAdapter to fill the fragments. toJson writes both named fields and then hands
 * the same writer to the fragment adapter.
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import app.catalog.graphql.ConnectionFieldsAdapter
import com.raltalor.purple.android.catalog.CatalogQueryInput
import com.apollographql.apollo3.api.json.JsonWriter

internal object IssueConnectionAdapter: Adapter<CatalogQueryInput.IssuesConnection> {
    val RESPONSE_NAMES = listOf("__typename", "issueEdges")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogQueryInput.IssuesConnection {
      var typename: String? = null
      var issueEdges: List<CatalogQueryInput.IssueEdge>? = null

      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> issueEdges = IssueEdgeAdapter.obj().list().fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // the fragment fields are read again from the start of the object
      reader.rewind()
      // The reader must support rewinding, for example one buffered by obj(true). The fragment
      // adapter rewinds again itself, so it starts at the object's first field either way.
      val __fragments = FragmentDataAdapter.fromJson(reader, customScalarAdapters)

        return CatalogQueryInput.IssuesConnection(
            typename = typename!!,
            issueEdges = issueEdges!!,
            fragments = __fragments
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CatalogQueryInput.IssuesConnection) {
        with(writer){
            name("__typename")
            StringAdapter.toJson(this, customScalarAdapters, value.typename)
            name("issueEdges")
            IssueEdgeAdapter.obj().list().toJson(this, customScalarAdapters, value.issueEdges)
        }
        // This runs after the with block on the same writer, so whatever ConnectionFieldsAdapter
        // writes follows issueEdges.
        FragmentDataAdapter.toJson(writer, customScalarAdapters, value.fragments)
    }

    /**
     * Wraps ConnectionFieldsAdapter so that its result sits in the connection's own Fragments
     * holder.
     */
    private object FragmentDataAdapter : Adapter<CatalogQueryInput.IssuesConnection.Fragments> {
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CatalogQueryInput.IssuesConnection.Fragments {
          reader.rewind()
          val connectionFields = ConnectionFieldsAdapter.fromJson(reader, customScalarAdapters)

            return CatalogQueryInput.IssuesConnection.Fragments(
                connectionFields = connectionFields
            )
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CatalogQueryInput.IssuesConnection.Fragments) {
            ConnectionFieldsAdapter.toJson(writer, customScalarAdapters, value.connectionFields)
        }
    }

}
