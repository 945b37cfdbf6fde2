/*
 * Holds the paging fields that both connection selections apply through their Connection fragment:
 * pageInfo, reduced to hasNextPage, and totalCount.
 */
package app.catalog.selections

import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.notNull
import catalog.query.BooleanType
import catalog.query.IntType
import catalog.query.PageInfoType

// Compiled selection set shared by all paged connections.
object PagedConnection {

    private val pageInfoFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("hasNextPage", BooleanType.type.notNull()).build(),
    )

    /**
     * pageInfoFields sits above this list because it is read here during initialisation; both
     * fields are marked non-null.
     */
    private val pageFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("pageInfo", PageInfoType.type.notNull())
            .selections(pageInfoFields)
            .build(),
        CompiledField.Builder("totalCount", IntType.type.notNull())
            .build()
    )

    val selections: List<CompiledSelection> get() = pageFields
}
