/*
 * Declares a publication's own fields as Apollo compiled selections, with key and value pairs for
 * properties and kind and url pairs for thumbnails nested beneath. The two helper lists are
 * declared before publicationFields, which reads them while the object initialises.
 */
package app.catalog.selections

import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull
import com.raltalor.purple.android.catalog.type.PublicationType
import catalog.query.BooleanType
import catalog.query.IdType
import catalog.query.IntType
import catalog.query.PropertyType
import catalog.query.StringScalar
import catalog.query.ThumbnailType

// Compiled selection set of a publication's own fields.
object PublicationFields {

    /**
     * Same key and value shape as the property selections in IssueFields and
     * AppSubscriptionSelections.
     */
    private val keyValueFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("key", StringScalar.type.notNull()).build(),
        CompiledField.Builder("value", StringScalar.type.notNull()).build()
    )
    private val linkFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("kind", StringScalar.type.notNull()).build(),
        CompiledField.Builder("url", StringScalar.type.notNull()).build()
    )

    /**
     * language and currentIssueId are the only nullable fields; type is typed through
     * PublicationType, while index is an int. thumbnails and properties are non-null lists of
     * non-null items, so a list may be empty but may not hold a null entry.
     */
    private val publicationFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("id", IdType.type.notNull()).build(),
        CompiledField.Builder("name", StringScalar.type.notNull()).build(),
        CompiledField.Builder("description", StringScalar.type.notNull()).build(),
        CompiledField.Builder("type", PublicationType.type.notNull()).build(),
        CompiledField.Builder("index", IntType.type.notNull()).build(),
        CompiledField.Builder("language", StringScalar.type).build(),
        CompiledField.Builder("currentIssueId", StringScalar.type).build(),
        CompiledField.Builder("printSubscriptionEnabled", BooleanType.type.notNull()).build(),
        CompiledField.Builder("freeConsumable", BooleanType.type.notNull()).build(),
        CompiledField.Builder("thumbnails", ThumbnailType.type.notNull().list().notNull())
            .selections(linkFields)
            .build(),
        CompiledField.Builder("properties", PropertyType.type.notNull().list().notNull())
            .selections(keyValueFields)
            .build(),
    )

    /**
     * Exposes publicationFields; every read returns the same list instance.
     */
    val selections: List<CompiledSelection> get() = publicationFields
}
