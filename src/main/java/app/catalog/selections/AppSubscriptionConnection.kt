/*
 * Describes, as Apollo compiled selections, the shape of a paged list of app subscriptions, from
 * connection to edges to node to each node's publication subscriptions. Read from the outside in,
 * connectionFields holds edgeFields, which holds subscriptionNodeFields, which holds
 * publicationFields, which holds cursorFields. Paging data comes from PagedConnection and the
 * subscription's own fields from AppSubscriptionSelections, each through a type-conditioned
 * fragment. The vals of an object initialise top to bottom, so each list must stay above any list
 * that nests it, or it would still be null when read.
 */
package app.catalog.selections

import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull
import catalog.query.AppSubscriptionType
import catalog.query.BooleanType
import catalog.query.CatalogAppSubscriptionsEdgeType
import catalog.query.IdType
import catalog.query.PublicationSubscriptionType
import catalog.query.PublicationType2
import catalog.query.StringScalar

// Compiled selection set of a paged connection of app subscriptions.
object AppSubscriptionConnection {

    private val cursorFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("id", IdType.type.notNull()).build(),
    )

    /**
     * Selection for each publication subscription: its id, the linked publication's id through
     * cursorFields, and a non-null flag.
     */
    private val publicationFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("id", IdType.type.notNull()).build(),
        CompiledField.Builder("publication", PublicationType2.type.notNull())
            .selections(cursorFields)
            .build(),
        CompiledField.Builder("unlocksAllContentDuringPeriod", BooleanType.type.notNull())
            .build(),
    )

    /**
     * __typename is requested so the AppSubscription fragment, whose only type condition is
     * AppSubscription, can be matched against the node's runtime type.
     */
    private val subscriptionNodeFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringScalar.type.notNull()).build(),
        CompiledFragment.Builder("AppSubscription", listOf("AppSubscription"))
            .selections(AppSubscriptionSelections.selections)
            .build(),
        CompiledField.Builder(
            "publicationSubscriptions",
            PublicationSubscriptionType.type.notNull().list().notNull()
        )
            .selections(publicationFields)
            .build()
    )

    /**
     * The node field comes back under the response key subscription because of its alias, not
     * under node.
     */
    private val edgeFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("cursor", StringScalar.type.notNull())
            .build(),
        CompiledField.Builder("node", AppSubscriptionType.type.notNull())
            .alias("subscription")
            .selections(subscriptionNodeFields)
            .build()
    )

    /**
     * The Connection fragment adds PagedConnection's pageInfo and totalCount only when __typename
     * is one of the nine listed connection types, and CatalogAppSubscriptionsConnection is one of
     * them.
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
        CompiledField.Builder("edges", CatalogAppSubscriptionsEdgeType.type.notNull().list().notNull())
            .selections(edgeFields)
            .build()
    )

    val selections: List<CompiledSelection> get() = connectionFields
}
