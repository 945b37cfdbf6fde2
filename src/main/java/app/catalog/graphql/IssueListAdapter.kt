/*
 * Converts one publication entry between Apollo JSON and
 * PublicationProductsConnectionFields.Publication, with its id, nested publication summary,
 * totalCount and list of unlockable issues. Reading accepts the four keys in any order and hands
 * nested values to PublicationSummaryAdapter and UnlockableIssueAdapter, wrapped by obj() and
 * list(). Writing emits the keys in a fixed order into an object opened by the caller's wrapper.
 */
package app.catalog.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonWriter
import app.catalog.graphql.PublicationProductsConnectionFields.UnlockableIssue

object IssueListAdapter : Adapter<PublicationProductsConnectionFields.Publication> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PublicationProductsConnectionFields.Publication {
        var id: String? = null
        var publication: PublicationProductsConnectionFields.Publication1? = null
        var totalCount: Int? = null
        var unlockableIssues: List<UnlockableIssue>? = null
        while (true) {
            // The branch numbers are indexes into RESPONSE_NAMES, so reordering that list without
            // the branches would route values to the wrong adapter.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> publication = PublicationSummaryAdapter.obj().fromJson(reader, customScalarAdapters)
                2 -> totalCount = IntAdapter.fromJson(reader, customScalarAdapters)
                // Each array element is its own object, so obj() supplies the braces and list()
                // the brackets around them.
                3 -> unlockableIssues = UnlockableIssueAdapter.obj().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // All four fields are required; any key the response lacks makes its !! throw
        // NullPointerException.
        return PublicationProductsConnectionFields.Publication(id!!, publication!!, totalCount!!, unlockableIssues!!)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PublicationProductsConnectionFields.Publication) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("publication")
        PublicationSummaryAdapter.obj().toJson(writer, customScalarAdapters, value.publication)
        writer.name("totalCount")
        IntAdapter.toJson(writer, customScalarAdapters, value.totalCount)
        writer.name("unlockableIssues")
        UnlockableIssueAdapter.obj().list().toJson(writer, customScalarAdapters, value.unlockableIssues)
    }

    private val RESPONSE_NAMES = listOf("id", "publication", "totalCount", "unlockableIssues")
}
