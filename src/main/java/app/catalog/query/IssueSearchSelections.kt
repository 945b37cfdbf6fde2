/*
 * Describes, as Apollo compiled selections, the response of a full-text issue search under
 * catalog. For each matching issue it returns the full issue data and a connection of the pages
 * inside that issue that matched. Data nests as catalog, issueSearchConnection, edges,
 * issueSearchResult, and then both issue (with its preview) and pagesConnection (with pageHit
 * edges). Outer paging uses the shared Connection fragment, while the page-hit level selects its
 * own pageInfo and totalCount. Every list is declared above the lists that use it, because object
 * properties initialize in order.
 */
package app.catalog.query

import app.catalog.selections.IssueFields
import app.catalog.selections.IssueSummary
import app.catalog.selections.PagedConnection
import app.catalog.selections.PurchaseInfo
import catalog.query.BooleanType
import catalog.query.CatalogIssueSearchResultsConnection
import catalog.query.CatalogIssueSearchResultsEdge
import catalog.query.CatalogType
import catalog.query.Issue
import catalog.query.IntType
import catalog.query.IssueSearchResultPageHitsConnectionType
import catalog.query.IssueSearchResultPageHitsEdgeType
import catalog.query.IssueSearchResultType
import catalog.query.PageHitType
import catalog.query.PageInfoType
import catalog.query.PreviewIssueType
import catalog.query.StringScalar
import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull

object IssueSearchSelections {
    /**
     * Holds the same names as the list in CatalogPublicationsSelections. The two are separate
     * values, so a new connection type has to be added to each.
     */
    private val cc2Types = listOf(
        "CatalogAppSubscriptionsConnection",
        "CatalogCategoriesConnection",
        "CatalogIssueSearchResultsConnection",
        "CatalogIssuesConnection",
        "CatalogPublicationProductsConnection",
        "CatalogPublicationsConnection",
        "CategoryIssuesConnection",
        "IssueSearchResultPageHitsConnection",
        "PublicationIssuesConnection"
    )

    /**
     * Preview selection, the same as for publication issues: __typename plus the IssueSummary
     * fragment.
     */
    private val previewIssueFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringScalar.scalarType.notNull()).build(),
        CompiledFragment.Builder("PreviewIssue", listOf("PreviewIssue"))
            .selections(IssueSummary.selections)
            .build(),
    )

    /**
     * Full issue shape merging the IssueFields and PurchaseInfo fragments with a nullable preview.
     * Search hits therefore select the same issue fields as a publication's issues.
     */
    private val issueFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringScalar.scalarType.notNull()).build(),
        CompiledFragment.Builder("Issue", listOf("Issue"))
            .selections(IssueFields.selections)
            .build(),
        CompiledFragment.Builder("Issue", listOf("Issue"))
            .selections(PurchaseInfo.selections)
            .build(),
        CompiledField.Builder("preview", PreviewIssueType.type)
            .selections(previewIssueFields)
            .build()
    )

    /**
     * Page-hit paging reads only hasNextPage. The continuation point is the cursor on each
     * page-hit edge.
     */
    private val pageInfoFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("hasNextPage", BooleanType.type.notNull()).build()
    )

    /**
     * Only excerpt is non-null. pageIndex, pageLabel, pageNumber, pageTitle and elementAlias can
     * each be null, so a hit may carry an excerpt with no page location.
     */
    private val pageFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("excerpt", StringScalar.scalarType.notNull()).build(),
        CompiledField.Builder("pageIndex", IntType.type).build(),
        CompiledField.Builder("pageLabel", StringScalar.scalarType).build(),
        CompiledField.Builder("pageNumber", IntType.type).build(),
        CompiledField.Builder("pageTitle", StringScalar.scalarType).build(),
        CompiledField.Builder("elementAlias", StringScalar.scalarType).build()
    )

    /**
     * A page-hit edge whose node is read under the key pageHit.
     */
    private val pageHitEdgeFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("cursor", StringScalar.scalarType.notNull()).build(),
        CompiledField.Builder("node", PageHitType.type.notNull())
            .alias("pageHit")
            .selections(pageFields)
            .build()
    )

    /**
     * Page hits are selected directly through pageInfo, totalCount and edges, not through the
     * PagedConnection fragment. These edges keep their plain key, edges.
     */
    private val pagesConnectionFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("pageInfo", PageInfoType.type.notNull())
            .selections(pageInfoFields)
            .build(),
        CompiledField.Builder("totalCount", IntType.type.notNull()).build(),
        CompiledField.Builder("edges", IssueSearchResultPageHitsEdgeType.type.notNull().list().notNull())
            .selections(pageHitEdgeFields)
            .build()
    )

    /**
     * A search result pairs the matching issue with the connection of its page hits, and neither
     * is nullable.
     */
    private val issueSearchResultFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("issue", Issue.objectType.notNull())
            .selections(issueFields)
            .build(),
        CompiledField.Builder("pagesConnection", IssueSearchResultPageHitsConnectionType.type.notNull())
            .selections(pagesConnectionFields)
            .build(),
    )

    /**
     * Search edge whose node is aliased issueSearchResult.
     */
    private val issueSearchEdgeFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("cursor", StringScalar.scalarType.notNull()).build(),
        CompiledField.Builder("node", IssueSearchResultType.type.notNull())
            .alias("issueSearchResult")
            .selections(issueSearchResultFields)
            .build(),
    )

    /**
     * Top-level search connection, with paging from the shared Connection fragment. Its edges are
     * not aliased, unlike the publication and issue connections.
     */
    private val issueSearchConnectionFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringScalar.scalarType.notNull()).build(),
        CompiledFragment.Builder("Connection", cc2Types)
            .selections(PagedConnection.selections)
            .build(),
        CompiledField.Builder("edges", CatalogIssueSearchResultsEdge.objectType.notNull().list().notNull())
            .selections(issueSearchEdgeFields)
            .build()
    )

    /**
     * issueSearchConnection takes eight arguments, each bound to a variable of the same name. The
     * nested pagesConnection receives no arguments.
     */
    val selections: List<CompiledSelection> = listOf(
        CompiledField.Builder("catalog", CatalogType.type.notNull())
            .arguments(listOf(
                CompiledArgument("appInfo", CompiledVariable("appInfo")),
                CompiledArgument("authorization", CompiledVariable("authorization")),
                CompiledArgument("deviceInfo", CompiledVariable("deviceInfo"))
            ))
            .selections(
                listOf(
                    CompiledField.Builder("issueSearchConnection", CatalogIssueSearchResultsConnection.objectType.notNull())
                        .arguments(listOf(
                            CompiledArgument("after", CompiledVariable("after")),
                            CompiledArgument("findAll", CompiledVariable("findAll")),
                            CompiledArgument("first", CompiledVariable("first")),
                            CompiledArgument("fuzzy", CompiledVariable("fuzzy")),
                            CompiledArgument("issueFilter", CompiledVariable("issueFilter")),
                            CompiledArgument("phrase", CompiledVariable("phrase")),
                            CompiledArgument("sortBy", CompiledVariable("sortBy")),
                            CompiledArgument("sortPages", CompiledVariable("sortPages"))
                        ))
                        .selections(issueSearchConnectionFields)
                        .build()
                ))
            .build()
    )
}
