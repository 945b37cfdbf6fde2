/*
 * Describes, as Apollo compiled selections, the response shape of a catalog query that pages
 * through publications and, optionally, through each publication's issues. Data nests as catalog,
 * publicationsConnection, publicationEdges, publication, issuesConnection, issueEdges, issue and
 * preview. Each private list is declared above the lists that nest it, because object properties
 * initialize top to bottom. A list read before its own initializer runs would not yet hold its
 * selections. Outer paging reads the after, filter, first and sort variables, while the nested
 * issue paging reads separate issue-prefixed variables, so the two levels page independently.
 */
package app.catalog.query

import app.catalog.selections.IssueFields
import app.catalog.selections.IssueSummary
import app.catalog.selections.PagedConnection
import app.catalog.selections.PublicationFields
import app.catalog.selections.PurchaseInfo
import catalog.query.CatalogPublicationsConnection
import catalog.query.CatalogPublicationsEdgeType
import catalog.query.CatalogType
import catalog.query.Issue
import catalog.query.PreviewIssueType
import catalog.query.PublicationIssuesConnection
import catalog.query.PublicationIssuesEdge
import catalog.query.PublicationType2
import catalog.query.StringScalar
import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledCondition
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull

/**
 * All lists are built once, when the object is first accessed, and exposed only as read-only List
 * values.
 */
object CatalogPublicationsSelections {
    /**
     * Concrete type names that the Connection fragment may apply to. The PagedConnection fields
     * are matched against the returned __typename using this list, so a connection type missing
     * here gets no paging data.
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
     * __typename is requested so that the PreviewIssue fragment, which pulls in the IssueSummary
     * fields, can be matched on the returned type.
     */
    private val previewIssueFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringScalar.scalarType.notNull()).build(),
        CompiledFragment.Builder("PreviewIssue", listOf("PreviewIssue"))
            .selections(IssueSummary.selections)
            .build(),
    )

    /**
     * Two fragments on the same Issue type, IssueFields and PurchaseInfo, merge into one issue
     * object. preview has no notNull, so an issue may come back without a preview.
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
     * The node field is read under the response key issue because of the alias. The cursor is what
     * a caller passes as issueAfter to get the next page of issues.
     */
    private val issueEdgeFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("cursor", StringScalar.scalarType.notNull()).build(),
        CompiledField.Builder("node", Issue.objectType.notNull())
            .alias("issue")
            .selections(issueFields)
            .build()
    )

    /**
     * edges is a non-null list of non-null edges, exposed under the key issueEdges. An empty page
     * is therefore an empty list, never null.
     */
    private val issueConnectionFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringScalar.scalarType.notNull())
            .build(),
        CompiledFragment.Builder("Connection", cc2Types)
            .selections(PagedConnection.selections)
            .build(),
        CompiledField.Builder("edges", PublicationIssuesEdge.objectType.notNull().list().notNull())
            .alias("issueEdges")
            .selections(issueEdgeFields)
            .build(),
    )

    private val publicationFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringScalar.scalarType.notNull()).build(),
        CompiledFragment.Builder("Publication", listOf("Publication"))
            .selections(PublicationFields.selections)
            .build(),
        CompiledField.Builder("issuesConnection", PublicationIssuesConnection.objectType.notNull())
            .condition(listOf(CompiledCondition("includeIssues", false)))
            .arguments(listOf(
                CompiledArgument("after", CompiledVariable("issueAfter")),
                CompiledArgument("filter", CompiledVariable("issueFilter")),
                CompiledArgument("first", CompiledVariable("issueFirst")),
                CompiledArgument("sort", CompiledVariable("issueComparators"))
            ))
            .selections(issueConnectionFields)
            .build()
    )

    /**
     * The node is exposed as publication, and its cursor feeds the outer after variable.
     */
    private val publicationEdgeFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("cursor", StringScalar.scalarType.notNull()).build(),
        CompiledField.Builder("node", PublicationType2.type.notNull())
            .alias("publication")
            .selections(publicationFields)
            .build(),
    )

    /**
     * Same layout as the issue connection, but the edges are aliased publicationEdges.
     */
    private val publicationConnectionFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringScalar.scalarType.notNull()).build(),
        CompiledFragment.Builder("Connection", cc2Types)
            .selections(PagedConnection.selections)
            .build(),
        CompiledField.Builder("edges", CatalogPublicationsEdgeType.type.notNull().list().notNull())
            .alias("publicationEdges")
            .selections(publicationEdgeFields)
            .build()
    )

    /**
     * catalog receives appInfo, authorization and deviceInfo. Only publicationsConnection is
     * selected inside it.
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
                    CompiledField.Builder("publicationsConnection", CatalogPublicationsConnection.objectType.notNull())
                        .arguments(listOf(
                            CompiledArgument("after", CompiledVariable("after")),
                            CompiledArgument("filter", CompiledVariable("filter")),
                            CompiledArgument("first", CompiledVariable("first")),
                            CompiledArgument("sort", CompiledVariable("sort"))
                        ))
                        .selections(publicationConnectionFields)
                        .build()
                ))
            .build()
    )
}
