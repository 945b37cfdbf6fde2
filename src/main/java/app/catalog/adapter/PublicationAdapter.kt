/*
 * Reads and writes one issue of an issue sync response: seven required fields and an optional
 * preview. fromJson collects each field into a nullable local as its key appears, in any order,
 * and then builds the Issue, asserting that every field except preview is present. toJson writes
 * all eight keys in list order. The nested purchaseData and preview objects go through their own
 * adapters wrapped in obj().
 */
package app.catalog.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.raltalor.purple.android.catalog.IssueSyncQuery
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * An adapter for [IssueSyncQuery.Issue].
 */
object PublicationAdapter : Adapter<IssueSyncQuery.Issue> {
    /**
     * Each entry's index is its branch number in fromJson. For example, a "version" key yields 1
     * and is read with IntAdapter. Adding a field means appending it here and adding a branch with
     * the matching number.
     */
    private val RESPONSE_NAMES = listOf(
        "id",
        "version",
        "purchasable",
        "hasContent",
        "purchaseData",
        "deleteOnLogout",
        "publicationId",
        "preview"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): IssueSyncQuery.Issue {
        var id: String? = null
        var version: Int? = null
        var purchasable: Boolean? = null
        var hasContent: Boolean? = null
        var purchaseData: IssueSyncQuery.PurchaseData? = null
        var deleteOnLogout: Boolean? = null
        var publicationId: String? = null
        // The locals start as null so that a missing key can be detected when the Issue is built.
        var preview: IssueSyncQuery.Preview? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)

                1 -> version = IntAdapter.fromJson(reader, customScalarAdapters)

                2 -> purchasable = BooleanAdapter.fromJson(reader, customScalarAdapters)

                3 -> hasContent = BooleanAdapter.fromJson(reader, customScalarAdapters)

                4 -> purchaseData = PurchaseStateAdapter.obj().fromJson(reader, customScalarAdapters)

                5 -> deleteOnLogout = BooleanAdapter.fromJson(reader, customScalarAdapters)

                6 -> publicationId = StringAdapter.fromJson(reader, customScalarAdapters)

                // nullable() accepts a JSON null for preview and leaves the local null rather than
                // failing.
                7 -> preview = IdVersionAdapter.obj().nullable().fromJson(reader, customScalarAdapters)

                else -> break
            }
        }

        // If any of the seven required keys never appeared, its assertion throws. Only preview may
        // remain null.
        return IssueSyncQuery.Issue(
            id = id!!,
            version = version!!,
            purchasable = purchasable!!,
            hasContent = hasContent!!,
            purchaseData = purchaseData!!,
            deleteOnLogout = deleteOnLogout!!,
            publicationId = publicationId!!,
            preview = preview
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: IssueSyncQuery.Issue) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)

        writer.name("version")
        IntAdapter.toJson(writer, customScalarAdapters, value.version)

        writer.name("purchasable")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.purchasable)

        writer.name("hasContent")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.hasContent)

        writer.name("purchaseData")
        PurchaseStateAdapter.obj().toJson(writer, customScalarAdapters, value.purchaseData)

        writer.name("deleteOnLogout")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.deleteOnLogout)

        writer.name("publicationId")
        StringAdapter.toJson(writer, customScalarAdapters, value.publicationId)

        writer.name("preview")
        // The preview key is always written, as an explicit null when the issue has no preview.
        IdVersionAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.preview)
    }
}
