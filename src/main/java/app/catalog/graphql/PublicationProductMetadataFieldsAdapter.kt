/*
 * Decodes and encodes the publication product metadata fields. fromJson stores each field in a
 * nullable local as its name comes up, in whatever order the JSON holds them, and builds the data
 * class once the loop ends. toJson writes the fields back in the fixed RESPONSE_NAMES order.
 * Scalars go through the library's adapters, type goes through PublicationProductTypeAdapter, and
 * the two lists go through ThumbnailAdapter2 and PropertyAdapter2 wrapped in obj() and list().
 */
package app.catalog.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.NullableBooleanAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj
import app.catalog.adapter2.PublicationProductTypeAdapter
import com.raltalor.purple.android.catalog.type.PublicationProductType
import app.catalog.graphql.PublicationProductMetadataFields.Property
import app.catalog.graphql.PublicationProductMetadataFields.Thumbnail

object PublicationProductMetadataFieldsAdapter : Adapter<PublicationProductMetadataFields> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PublicationProductMetadataFields {
        var id: String? = null
        var name: String? = null
        var description: String? = null
        var type: PublicationProductType? = null
        var hidden: Boolean? = null
        var productId: String? = null
        var purchased: Boolean? = null
        var orderIndex: Int? = null
        // Unlike the other locals, this one may still be null at the end and is passed on as is.
        var includesLatestIssue: Boolean? = null
        var thumbnails: List<Thumbnail>? = null
        var properties: List<Property>? = null
        while (true) {
            // The branch numbers are positions in RESPONSE_NAMES: for example, a "purchased" key
            // returns 6, and a result outside 0..10 stops reading.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> description = StringAdapter.fromJson(reader, customScalarAdapters)
                3 -> type = PublicationProductTypeAdapter.fromJson(reader, customScalarAdapters)
                4 -> hidden = BooleanAdapter.fromJson(reader, customScalarAdapters)
                5 -> productId = StringAdapter.fromJson(reader, customScalarAdapters)
                6 -> purchased = BooleanAdapter.fromJson(reader, customScalarAdapters)
                7 -> orderIndex = IntAdapter.fromJson(reader, customScalarAdapters)
                // A JSON null and an absent key both leave includesLatestIssue null.
                8 -> includesLatestIssue = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
                // obj() handles each thumbnail's braces and list() handles the surrounding array,
                // so ThumbnailAdapter2 only sees the fields of one element.
                9 -> thumbnails = ThumbnailAdapter2.obj().list().fromJson(reader, customScalarAdapters)
                10 -> properties = PropertyAdapter2.obj().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Every field except includesLatestIssue is unwrapped with !!, so a response missing any
        // of them throws instead of producing partial data.
        return PublicationProductMetadataFields(
            id = id!!,
            name = name!!,
            description = description!!,
            type = type!!,
            hidden = hidden!!,
            productId = productId!!,
            purchased = purchased!!,
            orderIndex = orderIndex!!,
            includesLatestIssue = includesLatestIssue,
            thumbnails = thumbnails!!,
            properties = properties!!
        )
    }

    /**
     * Writes only the names and values; the enclosing object's braces are left to the caller.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PublicationProductMetadataFields) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)

        writer.name("name")
        StringAdapter.toJson(writer, customScalarAdapters, value.name)

        writer.name("description")
        StringAdapter.toJson(writer, customScalarAdapters, value.description)

        writer.name("type")
        PublicationProductTypeAdapter.toJson(writer, customScalarAdapters, value.type)

        writer.name("hidden")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.hidden)

        writer.name("productId")
        StringAdapter.toJson(writer, customScalarAdapters, value.productId)

        writer.name("purchased")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.purchased)

        writer.name("orderIndex")
        IntAdapter.toJson(writer, customScalarAdapters, value.orderIndex)

        writer.name("includesLatestIssue")
        // A null value is written out as an explicit null under the name rather than omitted.
        NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.includesLatestIssue)

        writer.name("thumbnails")
        ThumbnailAdapter2.obj().list().toJson(writer, customScalarAdapters, value.thumbnails)

        writer.name("properties")
        PropertyAdapter2.obj().list().toJson(writer, customScalarAdapters, value.properties)
    }

    /**
     * Order matters: adding or moving a name shifts the indices that the when branches above
     * depend on.
     */
    private val RESPONSE_NAMES = listOf("id", "name", "description", "type", "hidden", "productId", "purchased", "orderIndex", "includesLatestIssue", "thumbnails", "properties")
}
