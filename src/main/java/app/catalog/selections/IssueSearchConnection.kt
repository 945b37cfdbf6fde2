/*
 * Describes a paged list of issues: the connection with its paging data, then edges holding a
 * cursor and a node read as issue, then inside each node the issue's fields, its purchase data and
 * an optional preview. Lists are declared innermost first, since each val in the object is read by
 * a later one during initialisation.
 */
package app.catalog.selections

import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull
import catalog.query.CatalogIssuesEdge
import catalog.query.Issue
import catalog.query.PreviewIssueType
import catalog.query.StringScalar

// Compiled selection set of a paged connection of issues.
object IssueSearchConnection {

    /**
     * The preview's __typename lets the PreviewIssue fragment apply IssueSummary's fields when the
     * runtime type is PreviewIssue.
     */
    private val previewFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringScalar.type.notNull()).build(),
        CompiledFragment.Builder("PreviewIssue", listOf("PreviewIssue"))
            .selections(IssueSummary.selections)
            .build()
    )
    /**
     * Both fragments carry the Issue type condition, so when __typename is Issue the node gets the
     * fields of IssueFields and PurchaseInfo together; preview is nullable and may be absent.
     */
    private val issueNodeFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringScalar.type.notNull()).build(),
        CompiledFragment.Builder("Issue", listOf("Issue"))
            .selections(IssueFields.selections)
            .build(),
        CompiledFragment.Builder("Issue", listOf("Issue"))
            .selections(PurchaseInfo.selections)
            .build(),
        CompiledField.Builder("preview", PreviewIssueType.type)
            .selections(previewFields)
            .build()
    )

    /**
     * The node comes back under the response key issue because of its alias.
     */
    private val edgeFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("cursor", StringScalar.type.notNull()).build(),
        CompiledField.Builder("node", Issue.objectType.notNull())
            .alias("issue")
            .selections(issueNodeFields)
            .build()
    )

    /**
     * Same nine-type Connection fragment as in AppSubscriptionConnection, bringing in
     * PagedConnection's fields when __typename matches.
     */
    private val connectionFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringScalar.type.notNull()).build(),
        CompiledFragment.Builder("Connection", listOf(
            "CatalogAppSubscriptionsConnection",
            "CatalogCategoriesConnection",
            "CatalogIssueSearchResultsConnection",
            "CatalogIssuesConnection",
            "CatalogPublicationProductsConnection",
            "CatalogPublicationsConnection",
            "CategoryIssuesConnection",
            "IssueSearchResultPageHitsConnection",
            "PublicationIssuesConnection")
        ).selections(PagedConnection.selections).build(),
        CompiledField.Builder("edges", CatalogIssuesEdge.objectType.notNull().list().notNull())
            .selections(edgeFields)
            .build()
    )

    val selections: List<CompiledSelection> get() = connectionFields
}
