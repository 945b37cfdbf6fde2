/*
 * Converts the four-field preview fragment between JSON and IssuePreviewMetadataFields using
 * scalar adapters only. Like the other fragment adapters, it reads the fields in any order into
 * nullable locals and requires all four; it neither opens nor closes the enclosing object.
 */
package app.catalog.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Reads and writes the IssuePreviewMetadataFields fragment of a preview issue.
 */
object ItemFragmentAdapter : Adapter<IssuePreviewMetadataFields> {
    /**
     * Positions 0 to 3 are the branch numbers in fromJson.
     */
    private val RESPONSE_NAMES = listOf("id", "version", "contentLength", "numberOfPages")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): IssuePreviewMetadataFields {
        var id: String? = null
        var version: Int? = null
        var contentLength: String? = null
        var numberOfPages: Int? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> version = IntAdapter.fromJson(reader, customScalarAdapters)
                2 -> contentLength = StringAdapter.fromJson(reader, customScalarAdapters)
                3 -> numberOfPages = IntAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Arguments are positional, so they must follow the constructor order of
        // IssuePreviewMetadataFields: id, version, contentLength, numberOfPages. A missing field,
        // say numberOfPages, throws a NullPointerException here.
        return IssuePreviewMetadataFields(id!!, version!!, contentLength!!, numberOfPages!!)
    }

    /**
     * Writes the same four names in list order.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: IssuePreviewMetadataFields) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("version")
        IntAdapter.toJson(writer, customScalarAdapters, value.version)
        writer.name("contentLength")
        StringAdapter.toJson(writer, customScalarAdapters, value.contentLength)
        writer.name("numberOfPages")
        IntAdapter.toJson(writer, customScalarAdapters, value.numberOfPages)
    }
}
