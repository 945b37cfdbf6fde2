/*
 * Converts the publication metadata fragment between JSON and PublicationMetadataFields. Reading
 * walks the object once and sends each recognised name, by its position in FIELD_NAMES, to a
 * scalar adapter, to PublicationTypeAdapter, or to an object-list adapter built from
 * ThumbnailAdapter or PropertyAdapter. It then builds the data class after checking the nine
 * required fields. Writing emits all eleven fields in a fixed order into an object that the caller
 * opens.
 */
package app.catalog.graphql

import app.catalog.adapter2.PublicationTypeAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.type.PublicationType

object PublicationMetadataFieldsAdapter : Adapter<PublicationMetadataFields> {
    /**
     * The when branches below match on these indices, from 0 for id to 10 for properties; for
     * example, a "type" key returns 3 and is read by PublicationTypeAdapter.
     */
    private val FIELD_NAMES = listOf(
        "id", "name", "description", "type", "index", "language",
        "currentIssueId", "printSubscriptionEnabled", "freeConsumable",
        "thumbnails", "properties"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PublicationMetadataFields {
        var id: String? = null
        var name: String? = null
        var description: String? = null
        var type: PublicationType? = null
        var index: Int? = null
        // language and currentIssueId stay null both when the key is absent and when the JSON
        // value is null, and no check is applied to them.
        var language: String? = null
        var currentIssueId: String? = null
        var printSubscriptionEnabled: Boolean? = null
        var freeConsumable: Boolean? = null
        var thumbnails: List<PublicationMetadataFields.Thumbnail>? = null
        var properties: List<PublicationMetadataFields.Property>? = null

        while (true) {
            when (reader.selectName(FIELD_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> description = StringAdapter.fromJson(reader, customScalarAdapters)
                3 -> type = PublicationTypeAdapter.fromJson(reader, customScalarAdapters)
                4 -> index = IntAdapter.fromJson(reader, customScalarAdapters)
                // NullableStringAdapter accepts a JSON null, whereas the StringAdapter used in the
                // other string branches expects a string.
                5 -> language = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                6 -> currentIssueId = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                7 -> printSubscriptionEnabled = BooleanAdapter.fromJson(reader, customScalarAdapters)
                8 -> freeConsumable = BooleanAdapter.fromJson(reader, customScalarAdapters)
                // obj() reads each array element as an object through ThumbnailAdapter, and list()
                // collects them. An empty array gives an empty list, which passes the check below.
                9 -> thumbnails = ThumbnailAdapter.obj().list()
                    .fromJson(reader, customScalarAdapters)
                10 -> properties = PropertyAdapter.obj().list()
                    .fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // If any of the nine non-null fields is missing from the JSON, a NullPointerException is
        // thrown here, so a partial object never becomes a PublicationMetadataFields.
        return PublicationMetadataFields(
            id = id!!, name = name!!, description = description!!, type = type!!,
            index = index!!, language = language, currentIssueId = currentIssueId,
            printSubscriptionEnabled = printSubscriptionEnabled!!, freeConsumable = freeConsumable!!,
            thumbnails = thumbnails!!, properties = properties!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: PublicationMetadataFields
    ) {
        writer.name("id"); StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("name"); StringAdapter.toJson(writer, customScalarAdapters, value.name)
        writer.name("description"); StringAdapter.toJson(writer, customScalarAdapters, value.description)
        writer.name("type"); PublicationTypeAdapter.toJson(writer, customScalarAdapters, value.type)
        writer.name("index"); IntAdapter.toJson(writer, customScalarAdapters, value.index)
        // A null language is written as an explicit JSON null rather than left out, so the key
        // always appears in the output.
        writer.name("language"); NullableStringAdapter.toJson(writer, customScalarAdapters, value.language)
        writer.name("currentIssueId"); NullableStringAdapter.toJson(writer, customScalarAdapters, value.currentIssueId)
        writer.name("printSubscriptionEnabled"); BooleanAdapter.toJson(writer, customScalarAdapters, value.printSubscriptionEnabled)
        writer.name("freeConsumable"); BooleanAdapter.toJson(writer, customScalarAdapters, value.freeConsumable)
        writer.name("thumbnails"); ThumbnailAdapter.obj().list().toJson(writer, customScalarAdapters, value.thumbnails)
        writer.name("properties"); PropertyAdapter.obj().list().toJson(writer, customScalarAdapters, value.properties)
    }
}
