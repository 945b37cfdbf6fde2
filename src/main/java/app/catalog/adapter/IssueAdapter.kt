/*
 * Reads and writes LocalIssueDetailsQuery.Issue, an issue record with nineteen named fields plus
 * two fragment field sets drawn from the same JSON object. fromJson collects each listed field
 * into a local variable, rewinds, and lets IssueFragmentAdapter reread the object for the purchase
 * and content fragments before building the Issue. toJson writes the named fields in list order
 * and then lets the fragment adapters append their own fields to the same object. Nested objects
 * and lists go through the obj, list and nullable wrappers, while scalars use the library's
 * built-in adapters.
 */
package app.catalog.adapter

import app.catalog.adapter2.IssueTypeAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.raltalor.purple.android.catalog.LocalIssueDetailsQuery
import com.raltalor.purple.android.catalog.type.IssueType
import com.raltalor.purple.android.catalog.LocalIssueDetailsQuery.Property2 as KeyValueEntry
import app.catalog.graphql.ContentBundlesAdapter
import app.catalog.graphql.IssuePurchaseDataAdapter as PreviewFragmentAdapter
import com.apollographql.apollo3.api.json.JsonWriter

object IssueAdapter : Adapter<LocalIssueDetailsQuery.Issue> {
    /**
     * Each name's position is the index selectName returns and the when branch that handles it, so
     * "properties" at index 15 goes to branch 15; inserting or reordering a name means renumbering
     * every later branch.
     */
    private val RESPONSE_NAMES = listOf(
        "__typename",
        "id",
        "version",
        "name",
        "alias",
        "externalIssueId",
        "type",
        "contentLength",
        "publicationDate",
        "purchasable",
        "productId",
        "comingSoon",
        "deleteOnLogout",
        "forceContentPageShareEnabled",
        "contentShareIconDisabled",
        "properties",
        "publicationId",
        "publication",
        "preview",
    )

    /**
     * Every field starts as null, so a value still null after the loop means the field was absent
     * or, for the nullable fields, explicitly null.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LocalIssueDetailsQuery.Issue {
        var typename: String? = null
        var id: String? = null
        var version: Int? = null
        var name: String? = null
        var alias: String? = null
        var externalIssueId: String? = null
        var type: IssueType? = null
        var contentLength: String? = null
        var publicationDate: String? = null
        var purchasable: Boolean? = null
        var productId: String? = null
        var comingSoon: Boolean? = null
        var deleteOnLogout: Boolean? = null
        var forceContentPageShareEnabled: Boolean? = null
        var contentShareIconDisabled: Boolean? = null
        var properties: List<KeyValueEntry>? = null
        var publicationId: String? = null
        var publication: LocalIssueDetailsQuery.Publication? = null
        var preview: LocalIssueDetailsQuery.Preview? = null

        // The loop ends as soon as selectName returns a value outside 0..18; a field read twice
        // keeps the later value.
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> version = IntAdapter.fromJson(reader, customScalarAdapters)
                3 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                // alias, externalIssueId and productId use NullableStringAdapter, so a JSON null
                // is accepted here and later passed to the Issue without a check.
                4 -> alias = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                5 -> externalIssueId = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                6 -> type = IssueTypeAdapter.fromJson(reader, customScalarAdapters)
                7 -> contentLength = StringAdapter.fromJson(reader, customScalarAdapters)
                8 -> publicationDate = StringAdapter.fromJson(reader, customScalarAdapters)
                9 -> purchasable = BooleanAdapter.fromJson(reader, customScalarAdapters)
                10 -> productId = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                11 -> comingSoon = BooleanAdapter.fromJson(reader, customScalarAdapters)
                12 -> deleteOnLogout = BooleanAdapter.fromJson(reader, customScalarAdapters)
                13 -> forceContentPageShareEnabled = BooleanAdapter.fromJson(reader, customScalarAdapters)
                14 -> contentShareIconDisabled = BooleanAdapter.fromJson(reader, customScalarAdapters)
                // Each element of the properties array is read as its own object and collected in
                // order; an empty array yields an empty list, which still passes the later
                // checkNotNull.
                15 -> properties = KeyValueEntryAdapter.obj().list().fromJson(reader, customScalarAdapters)
                16 -> publicationId = StringAdapter.fromJson(reader, customScalarAdapters)
                17 -> publication = PublicationDataAdapter.obj().fromJson(reader, customScalarAdapters)
                // obj(true) buffers the preview object so adapters inside it can rewind, and
                // nullable() turns a JSON null into a null preview instead of an error.
                18 -> preview = PageSummaryAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // The reader returns to the start of the issue object, so the fragment adapters see every
        // field again regardless of what the loop consumed.
        reader.rewind()
        val fragments = IssueFragmentAdapter.fromJson(reader, customScalarAdapters)

        // Each checkNotNull throws IllegalStateException for a required field that never appeared,
        // so one missing field fails the entire issue; only alias, externalIssueId, productId and
        // preview may be null.
        return LocalIssueDetailsQuery.Issue(
            __typename = checkNotNull(typename),
            id = checkNotNull(id),
            version = checkNotNull(version),
            name = checkNotNull(name),
            alias = alias,
            externalIssueId = externalIssueId,
            type = checkNotNull(type),
            contentLength = checkNotNull(contentLength),
            publicationDate = checkNotNull(publicationDate),
            purchasable = checkNotNull(purchasable),
            productId = productId,
            comingSoon = checkNotNull(comingSoon),
            deleteOnLogout = checkNotNull(deleteOnLogout),
            forceContentPageShareEnabled = checkNotNull(forceContentPageShareEnabled),
            contentShareIconDisabled = checkNotNull(contentShareIconDisabled),
            properties = checkNotNull(properties),
            publicationId = checkNotNull(publicationId),
            publication = checkNotNull(publication),
            preview = preview,
            fragments = fragments,
        )
    }

    /**
     * Fields are written in the same order as RESPONSE_NAMES; the caller must have opened the
     * enclosing JSON object, since this method writes only names and values.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: LocalIssueDetailsQuery.Issue) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)

        writer.name("version")
        IntAdapter.toJson(writer, customScalarAdapters, value.version)

        writer.name("name")
        StringAdapter.toJson(writer, customScalarAdapters, value.name)

        writer.name("alias")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.alias)

        writer.name("externalIssueId")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.externalIssueId)

        writer.name("type")
        IssueTypeAdapter.toJson(writer, customScalarAdapters, value.type)

        writer.name("contentLength")
        StringAdapter.toJson(writer, customScalarAdapters, value.contentLength)

        writer.name("publicationDate")
        StringAdapter.toJson(writer, customScalarAdapters, value.publicationDate)

        writer.name("purchasable")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.purchasable)

        writer.name("productId")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.productId)

        writer.name("comingSoon")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.comingSoon)

        writer.name("deleteOnLogout")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.deleteOnLogout)

        writer.name("forceContentPageShareEnabled")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.forceContentPageShareEnabled)

        writer.name("contentShareIconDisabled")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.contentShareIconDisabled)

        writer.name("properties")
        KeyValueEntryAdapter.obj().list().toJson(writer, customScalarAdapters, value.properties)

        writer.name("publicationId")
        StringAdapter.toJson(writer, customScalarAdapters, value.publicationId)

        writer.name("publication")
        PublicationDataAdapter.obj().toJson(writer, customScalarAdapters, value.publication)

        writer.name("preview")
        // The same buffered, nullable wrapper used in fromJson writes a null preview as a JSON
        // null.
        PageSummaryAdapter.obj(true).nullable().toJson(writer, customScalarAdapters, value.preview)

        // The fragment fields follow without a name of their own, so they are merged into the
        // issue object after preview.
        IssueFragmentAdapter.toJson(writer, customScalarAdapters, value.fragments)
    }

    /**
     * Builds the purchase-data and content field sets from the same issue object, one adapter
     * after the other.
     */
    private object IssueFragmentAdapter : Adapter<LocalIssueDetailsQuery.Issue.IssueFragments> {
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LocalIssueDetailsQuery.Issue.IssueFragments {
            reader.rewind()
            val issuePurchaseDataFields = PreviewFragmentAdapter.fromJson(reader, customScalarAdapters)

            // PreviewFragmentAdapter has moved through the object, so a second rewind is needed
            // for ContentBundlesAdapter to start again from the first field.
            reader.rewind()
            val issueContentFields = ContentBundlesAdapter.fromJson(reader, customScalarAdapters)

            return LocalIssueDetailsQuery.Issue.IssueFragments(
                issuePurchaseDataFields = issuePurchaseDataFields,
                issueContentFields = issueContentFields
            )
        }

        /**
         * Both field sets are written into the current object in turn, in the same order in which
         * fromJson reads them.
         */
        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: LocalIssueDetailsQuery.Issue.IssueFragments) {
            PreviewFragmentAdapter.toJson(writer, customScalarAdapters, value.issuePurchaseDataFields)
            ContentBundlesAdapter.toJson(writer, customScalarAdapters, value.issueContentFields)
        }
    }
}
