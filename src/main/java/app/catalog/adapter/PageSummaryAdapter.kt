/*
 * Converts a LocalIssueDetailsQuery Preview object between JSON and Preview. fromJson reads
 * __typename, id, version and contentLength in one pass. It then rewinds and hands the same object
 * to ContentBundlesAdapter through the private fragment adapter, which fills PreviewFragments.
 * toJson writes the four fields in a fixed order and then lets ContentBundlesAdapter add the
 * fragment's fields to the same object.
 */
package app.catalog.adapter

import app.catalog.graphql.ContentBundlesAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.raltalor.purple.android.catalog.LocalIssueDetailsQuery.Preview

object PageSummaryAdapter : Adapter<Preview> {
    /**
     * Each field's position in this list is the index selectName returns and the when branches
     * below match on, so reordering the list requires renumbering those branches.
     */
    private val RESPONSE_NAMES = listOf("__typename", "id", "version", "contentLength")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Preview {
        var __typename: String? = null
        var id: String? = null
        var version: Int? = null
        // contentLength is read and written as a String, not as a number.
        var contentLength: String? = null
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> version = IntAdapter.fromJson(reader, customScalarAdapters)
                3 -> contentLength = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // The fragment fields are read again from the start of the same object.
        reader.rewind()
        val fragments = PageSummaryFragmentAdapter.fromJson(reader, customScalarAdapters)
        // If any of the four direct fields is missing from the response, its !! throws
        // NullPointerException.
        return Preview(__typename!!, id!!, version!!, contentLength!!, fragments)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Preview) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("version")
        IntAdapter.toJson(writer, customScalarAdapters, value.version)
        writer.name("contentLength")
        StringAdapter.toJson(writer, customScalarAdapters, value.contentLength)
        PageSummaryFragmentAdapter.toJson(writer, customScalarAdapters, value.fragments)
    }

    private object PageSummaryFragmentAdapter : Adapter<Preview.PreviewFragments> {
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Preview.PreviewFragments {
            // The rewind lets ContentBundlesAdapter see every key of the object, including those
            // the outer pass already consumed.
            reader.rewind()
            val contentBundles = ContentBundlesAdapter.fromJson(reader, customScalarAdapters)
            return Preview.PreviewFragments(contentBundles)
        }

        override fun toJson(
            writer: JsonWriter,
            customScalarAdapters: CustomScalarAdapters,
            value: Preview.PreviewFragments
        ) {
            ContentBundlesAdapter.toJson(writer, customScalarAdapters, value.issueContentFields)
        }
    }
}
