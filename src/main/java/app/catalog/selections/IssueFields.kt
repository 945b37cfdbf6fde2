/*
 * Declares an issue's own flat fields as Apollo compiled selections, with two nested lists for
 * properties and thumbnails. IssueSearchConnection applies this set to each issue node through an
 * Issue fragment, next to PurchaseInfo. The helper lists come first so they are initialised before
 * issueFields reads them.
 */
package app.catalog.selections

import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull
import com.raltalor.purple.android.catalog.type.IssueType
import catalog.query.BooleanType
import catalog.query.IdType
import catalog.query.IntType
import catalog.query.PropertyType
import catalog.query.StringScalar
import catalog.query.ThumbnailType

// Compiled selection set of an issue's own fields.
object IssueFields {

    /**
     * Key and value pair selected for each entry of properties.
     */
    private val propertyFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("key", StringScalar.type.notNull()).build(),
        CompiledField.Builder("value", StringScalar.type.notNull()).build()
    )
    /**
     * Kind and url pair selected for each entry of thumbnails.
     */
    private val thumbnailFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("kind", StringScalar.type.notNull()).build(),
        CompiledField.Builder("url", StringScalar.type.notNull()).build()
    )

    /**
     * Only alias, externalIssueId and productId are nullable; every other field is marked
     * non-null. version, index and numberOfPages are ints, while contentLength and publicationDate
     * are strings. categories and tags are non-null lists of non-null strings and take no
     * sub-selection because their items are scalars.
     */
    private val issueFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("id", IdType.type.notNull()).build(),
        CompiledField.Builder("version", IntType.type.notNull()).build(),
        CompiledField.Builder("name", StringScalar.type.notNull()).build(),
        CompiledField.Builder("description", StringScalar.type.notNull()).build(),
        CompiledField.Builder("index", IntType.type.notNull()).build(),
        CompiledField.Builder("alias", StringScalar.type).build(),
        CompiledField.Builder("externalIssueId", StringScalar.type).build(),
        CompiledField.Builder("type", IssueType.type.notNull()).build(),
        CompiledField.Builder("publicationDate", StringScalar.type.notNull()).build(),
        CompiledField.Builder("comingSoon", BooleanType.type.notNull()).build(),
        CompiledField.Builder("contentLength", StringScalar.type.notNull()).build(),
        CompiledField.Builder("numberOfPages", IntType.type.notNull()).build(),
        CompiledField.Builder("forceContentPageShareEnabled", BooleanType.type.notNull()).build(),
        CompiledField.Builder("contentShareIconDisabled", BooleanType.type.notNull()).build(),
        CompiledField.Builder("deleteOnLogout", BooleanType.type.notNull()).build(),
        CompiledField.Builder("publicationId", StringScalar.type.notNull()).build(),
        CompiledField.Builder("purchasable", BooleanType.type.notNull()).build(),
        CompiledField.Builder("productId", StringScalar.type).build(),
        CompiledField.Builder("hasContent", BooleanType.type.notNull()).build(),
        CompiledField.Builder("properties", PropertyType.type.notNull().list().notNull())
            .selections(propertyFields)
            .build(),
        CompiledField.Builder("thumbnails", ThumbnailType.type.notNull().list().notNull())
            .selections(thumbnailFields)
            .build(),
        CompiledField.Builder("categories", StringScalar.type.notNull().list().notNull())
            .build(),
        CompiledField.Builder("tags", StringScalar.type.notNull().list().notNull())
            .build(),
    )

    /**
     * Exposes issueFields as built once; each read returns that same list.
     */
    val selections: List<CompiledSelection> get() = issueFields
}
