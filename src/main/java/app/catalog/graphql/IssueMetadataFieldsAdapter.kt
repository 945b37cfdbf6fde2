/*
 * Maps between the JSON of an issue's metadata fragment and IssueMetadataFields. fromJson fills
 * one nullable local per field as selectName reports each name, then builds the object once the
 * loop ends, so fields may arrive in any order. toJson writes the same names in list order through
 * the same scalar adapters, and the nested property and thumbnail objects go through the private
 * PropertyAdapter and ThumbnailAdapter wrapped with obj() and list(). Neither method opens or
 * closes the outer object; the caller must already be inside it.
 */
package app.catalog.graphql

import app.catalog.adapter2.IssueTypeAdapter
import app.catalog.graphql.IssueMetadataFields.Property
import app.catalog.graphql.IssueMetadataFields.Thumbnail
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
import com.raltalor.purple.android.catalog.type.IssueType

/**
 * Reads and writes the fields of the IssueMetadataFields fragment, in the order the fragment
 * selects them; alias, externalIssueId and productId may be null.
 */
object IssueMetadataFieldsAdapter : Adapter<IssueMetadataFields> {
    /**
     * A name's position in this list is the number selectName returns for it and the branch in
     * fromJson that stores it: id is 0, alias 5, tags 22. A new field needs its name appended
     * here, a branch with the next number and a constructor argument; inserting a name mid-list
     * shifts every later index.
     */
    private val RESPONSE_NAMES = listOf(
        "id", "version", "name", "description", "index", "alias", "externalIssueId", "type",
        "publicationDate", "comingSoon", "contentLength", "numberOfPages", "forceContentPageShareEnabled",
        "contentShareIconDisabled", "deleteOnLogout", "publicationId", "purchasable", "productId", "hasContent",
        "properties", "thumbnails", "categories", "tags",
    )

    /**
     * Each local starts null so that, after the loop, null means the field never appeared or, for
     * the three nullable strings, arrived as JSON null. A name seen twice keeps its later value.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): IssueMetadataFields {
        var id: String? = null
        var version: Int? = null
        var name: String? = null
        var description: String? = null
        var index: Int? = null
        var alias: String? = null
        var externalIssueId: String? = null
        var type: IssueType? = null
        var publicationDate: String? = null
        var comingSoon: Boolean? = null
        var contentLength: String? = null
        var numberOfPages: Int? = null
        var forceContentPageShareEnabled: Boolean? = null
        var contentShareIconDisabled: Boolean? = null
        var deleteOnLogout: Boolean? = null
        var publicationId: String? = null
        var purchasable: Boolean? = null
        var productId: String? = null
        var hasContent: Boolean? = null
        var properties: List<Property>? = null
        var thumbnails: List<Thumbnail>? = null
        var categories: List<String>? = null
        var tags: List<String>? = null
        // selectName gives the position of the next listed name; any other result falls to else
        // and ends the loop.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> version = IntAdapter.fromJson(reader, customScalarAdapters)
                2 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                3 -> description = StringAdapter.fromJson(reader, customScalarAdapters)
                4 -> index = IntAdapter.fromJson(reader, customScalarAdapters)
                // alias, externalIssueId and productId use NullableStringAdapter, so a JSON null
                // is stored as null; the other strings go through StringAdapter and must be
                // present as strings.
                5 -> alias = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                6 -> externalIssueId = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                // IssueTypeAdapter turns the JSON value into an IssueType here and back again in
                // toJson.
                7 -> type = IssueTypeAdapter.fromJson(reader, customScalarAdapters)
                8 -> publicationDate = StringAdapter.fromJson(reader, customScalarAdapters)
                9 -> comingSoon = BooleanAdapter.fromJson(reader, customScalarAdapters)
                // contentLength is kept as a string, while version, index and numberOfPages are
                // read as Int.
                10 -> contentLength = StringAdapter.fromJson(reader, customScalarAdapters)
                11 -> numberOfPages = IntAdapter.fromJson(reader, customScalarAdapters)
                12 -> forceContentPageShareEnabled = BooleanAdapter.fromJson(reader, customScalarAdapters)
                13 -> contentShareIconDisabled = BooleanAdapter.fromJson(reader, customScalarAdapters)
                14 -> deleteOnLogout = BooleanAdapter.fromJson(reader, customScalarAdapters)
                15 -> publicationId = StringAdapter.fromJson(reader, customScalarAdapters)
                16 -> purchasable = BooleanAdapter.fromJson(reader, customScalarAdapters)
                17 -> productId = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                18 -> hasContent = BooleanAdapter.fromJson(reader, customScalarAdapters)
                // properties and thumbnails are arrays of objects: list() walks the array and
                // obj() opens and closes each element around PropertyAdapter or ThumbnailAdapter,
                // which read only the fields inside.
                19 -> properties = PropertyAdapter.obj().list().fromJson(reader, customScalarAdapters)
                20 -> thumbnails = ThumbnailAdapter.obj().list().fromJson(reader, customScalarAdapters)
                // categories and tags are arrays of plain strings; an empty array gives an empty
                // list, not null.
                21 -> categories = StringAdapter.list().fromJson(reader, customScalarAdapters)
                22 -> tags = StringAdapter.list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Every field but alias, externalIssueId and productId is asserted with !!: a response
        // lacking, say, numberOfPages throws a NullPointerException here and no
        // IssueMetadataFields is returned.
        return IssueMetadataFields(
            id = id!!,
            version = version!!,
            name = name!!,
            description = description!!,
            index = index!!,
            alias = alias,
            externalIssueId = externalIssueId,
            type = type!!,
            publicationDate = publicationDate!!,
            comingSoon = comingSoon!!,
            contentLength = contentLength!!,
            numberOfPages = numberOfPages!!,
            forceContentPageShareEnabled = forceContentPageShareEnabled!!,
            contentShareIconDisabled = contentShareIconDisabled!!,
            deleteOnLogout = deleteOnLogout!!,
            publicationId = publicationId!!,
            purchasable = purchasable!!,
            productId = productId,
            hasContent = hasContent!!,
            properties = properties!!,
            thumbnails = thumbnails!!,
            categories = categories!!,
            tags = tags!!,
        )
    }

    /**
     * Writes all 23 fields in RESPONSE_NAMES order, so output read back by fromJson meets indexes
     * 0 to 22 in sequence and restores every field.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: IssueMetadataFields) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("version")
        IntAdapter.toJson(writer, customScalarAdapters, value.version)
        writer.name("name")
        StringAdapter.toJson(writer, customScalarAdapters, value.name)
        writer.name("description")
        StringAdapter.toJson(writer, customScalarAdapters, value.description)
        writer.name("index")
        IntAdapter.toJson(writer, customScalarAdapters, value.index)
        writer.name("alias")
        // A null alias is written as JSON null rather than left out, so the name is always present
        // in the output.
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.alias)
        writer.name("externalIssueId")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.externalIssueId)
        writer.name("type")
        IssueTypeAdapter.toJson(writer, customScalarAdapters, value.type)
        writer.name("publicationDate")
        StringAdapter.toJson(writer, customScalarAdapters, value.publicationDate)
        writer.name("comingSoon")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.comingSoon)
        writer.name("contentLength")
        StringAdapter.toJson(writer, customScalarAdapters, value.contentLength)
        writer.name("numberOfPages")
        IntAdapter.toJson(writer, customScalarAdapters, value.numberOfPages)
        writer.name("forceContentPageShareEnabled")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.forceContentPageShareEnabled)
        writer.name("contentShareIconDisabled")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.contentShareIconDisabled)
        writer.name("deleteOnLogout")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.deleteOnLogout)
        writer.name("publicationId")
        StringAdapter.toJson(writer, customScalarAdapters, value.publicationId)
        writer.name("purchasable")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.purchasable)
        writer.name("productId")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.productId)
        writer.name("hasContent")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.hasContent)
        writer.name("properties")
        // Writes one array with an object per property, in list order; an empty list gives an
        // empty array.
        PropertyAdapter.obj().list().toJson(writer, customScalarAdapters, value.properties)
        writer.name("thumbnails")
        ThumbnailAdapter.obj().list().toJson(writer, customScalarAdapters, value.thumbnails)
        writer.name("categories")
        StringAdapter.list().toJson(writer, customScalarAdapters, value.categories)
        writer.name("tags")
        StringAdapter.list().toJson(writer, customScalarAdapters, value.tags)
    }

    /**
     * Reads and writes one key/value element of the properties array; the element's braces come
     * from obj() around it.
     */
    private object PropertyAdapter : Adapter<Property> {
        private val RESPONSE_NAMES = listOf("key", "value")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Property {
            var key: String? = null
            var value: String? = null
            while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    0 -> key = StringAdapter.fromJson(reader, customScalarAdapters)
                    1 -> value = StringAdapter.fromJson(reader, customScalarAdapters)
                    else -> break
                }
            }
            // Both key and value are required; a property missing either throws here and aborts
            // the parse of the whole issue.
            return Property(key = key!!, value = value!!)
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Property) {
            writer.name("key")
            StringAdapter.toJson(writer, customScalarAdapters, value.key)
            writer.name("value")
            StringAdapter.toJson(writer, customScalarAdapters, value.value)
        }
    }

    /**
     * Same pattern as PropertyAdapter for one thumbnail, with kind and url as required strings.
     */
    private object ThumbnailAdapter : Adapter<Thumbnail> {
        private val RESPONSE_NAMES = listOf("kind", "url")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Thumbnail {
            var kind: String? = null
            var url: String? = null
            while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    0 -> kind = StringAdapter.fromJson(reader, customScalarAdapters)
                    1 -> url = StringAdapter.fromJson(reader, customScalarAdapters)
                    else -> break
                }
            }
            // A thumbnail lacking kind or url throws here.
            return Thumbnail(kind = kind!!, url = url!!)
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Thumbnail) {
            writer.name("kind")
            StringAdapter.toJson(writer, customScalarAdapters, value.kind)
            writer.name("url")
            StringAdapter.toJson(writer, customScalarAdapters, value.url)
        }
    }
}
