/*
 * Selects an issue's content bundles and assets, each a non-null list of non-null items carrying
 * id, url and contentLength. contentFields nests the two item lists declared above it, and they
 * must stay above it because the object's vals initialise in order.
 */
package app.catalog.selections

import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull
import catalog.query.AssetType
import catalog.query.ContentBundleType
import catalog.query.IdType
import catalog.query.StringScalar

// Compiled selection set of an issue's content bundles and assets.
object IssueContentAssets {

    /**
     * contentLength is typed as a string, not an integer, here and in assetFields, whose fields
     * are the same.
     */
    private val contentBundleFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("id", IdType.type.notNull()).build(),
        CompiledField.Builder("url", StringScalar.type.notNull()).build(),
        CompiledField.Builder("contentLength", StringScalar.type.notNull()).build()
    )
    private val assetFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("id", IdType.type.notNull()).build(),
        CompiledField.Builder("url", StringScalar.type.notNull()).build(),
        CompiledField.Builder("contentLength", StringScalar.type.notNull()).build()
    )
    /**
     * A response with no bundles or assets still has to send empty lists, since both lists are
     * marked non-null.
     */
    private val contentFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("contentBundles", ContentBundleType.type.notNull().list().notNull())
            .selections(contentBundleFields)
            .build(),
        CompiledField.Builder("assets", AssetType.type.notNull().list().notNull())
            .selections(assetFields)
            .build(),
    )

    val selections: List<CompiledSelection> get() = contentFields
}
