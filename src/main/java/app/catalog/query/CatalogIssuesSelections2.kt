/*
 * Declares, as nested Apollo selection lists, the fields a catalog issues query requests and the
 * response keys they come back under. Each private list is the child selection of a field in a
 * list declared after it, so the tree reads from the bottom up: catalog wraps issuesConnection,
 * which wraps pageInfo and edges, which wrap each issue. Only catalogFields is public, and it is
 * the root of the tree. Order matters because object properties initialise from top to bottom, so
 * a list referenced before its declaration would still be null when read.
 */
package app.catalog.query

import catalog.query.BooleanType
import catalog.query.CatalogIssuesConnection
import catalog.query.CatalogIssuesEdge
import catalog.query.CatalogType
import catalog.query.IdType
import catalog.query.IssuePurchaseDataType
import catalog.query.IntType
import catalog.query.PageInfoType
import catalog.query.PreviewIssueType
import catalog.query.StringScalar
import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull
import com.raltalor.purple.android.catalog.type.PurchaseOption

object CatalogIssuesSelections2 {

    /**
     * Only whether more pages exist is requested here; no end cursor is selected, so any
     * continuation point has to come from the per-edge cursor.
     */
    private val hasNextPageFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("hasNextPage", BooleanType.type.notNull()).build()
    )

    /**
     * purchasedBy is a non-null list of non-null PurchaseOption values, so a response with no
     * purchase option carries an empty list rather than null.
     */
    private val purchaseFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("purchased", BooleanType.type.notNull()).build(),
        CompiledField.Builder("purchasedBy", PurchaseOption.type.notNull().list().notNull()).build()
    )

    /**
     * Only identity and version are requested for the preview issue, which keeps the nested
     * preview selection minimal.
     */
    private val issueKeyFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("id", IdType.type.notNull()).build(),
        CompiledField.Builder("version", IntType.type.notNull()).build()
    )

    /**
     * preview is the only nullable field in this list. An issue without a preview yields null, and
     * the id/version selection below it is then skipped.
     */
    private val issueFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("id", IdType.type.notNull()).build(),
        CompiledField.Builder("version", IntType.type.notNull()).build(),
        CompiledField.Builder("purchasable", BooleanType.type.notNull()).build(),
        CompiledField.Builder("hasContent", BooleanType.type.notNull()).build(),
        CompiledField.Builder("purchaseData", IssuePurchaseDataType.type.notNull())
            .selections(purchaseFields)
            .build(),
        CompiledField.Builder("deleteOnLogout", BooleanType.type.notNull()).build(),
        CompiledField.Builder("publicationId", StringScalar.type.notNull()).build(),
        CompiledField.Builder("preview", PreviewIssueType.type)
            .selections(issueKeyFields)
            .build()
    )

    /**
     * The server field is node, but the alias makes the response carry it under the key issue, so
     * parsing code must read issue and not node.
     */
    private val issueEdgeFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("cursor", StringScalar.type.notNull()).build(),
        CompiledField.Builder("node", catalog.query.Issue.objectType.notNull())
            .alias("issue")
            .selections(issueFields)
            .build()
    )

    /**
     * The alias means the edges list arrives under the response key issueEdges, while pageInfo
     * keeps its schema name.
     */
    private val issueConnectionFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("pageInfo", PageInfoType.type.notNull())
            .selections(hasNextPageFields)
            .build(),
        CompiledField.Builder("edges", CatalogIssuesEdge.objectType.notNull().list().notNull())
            .alias("issueEdges")
            .selections(issueEdgeFields)
            .build()
    )

    /**
     * first is fixed at 100, so each page holds at most 100 edges. sort is a constant list with
     * one entry that orders by index ascending. after and filter are taken from operation
     * variables of the same names. For example, while hasNextPage is true, passing the last edge's
     * cursor as after requests the next batch of up to 100 issues.
     */
    private val issuesConnectionFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("issuesConnection", CatalogIssuesConnection.objectType.notNull())
            .arguments(
                listOf(
                    CompiledArgument("after", CompiledVariable("after")),
                    CompiledArgument("filter", CompiledVariable("filter")),
                    CompiledArgument("first", 100),
                    CompiledArgument("sort", listOf(mapOf(
                        "index" to mapOf(
                            "direction" to "ASC"
                        )
                    )))
                )
            )
            .selections(issueConnectionFields)
            .build()
    )

    /**
     * All three arguments are variables, so any operation that uses this root must declare
     * appInfo, authorization and deviceInfo.
     */
    val catalogFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("catalog", CatalogType.type.notNull())
            .arguments(
                listOf(
                    CompiledArgument("appInfo", CompiledVariable("appInfo")),
                    CompiledArgument("authorization", CompiledVariable("authorization")),
                    CompiledArgument("deviceInfo", CompiledVariable("deviceInfo"))
                )
            )
            .selections(issuesConnectionFields)
            .build()
    )
}
