package app.catalog.graphql

/**
 * Data of the AppSubscriptionsConnectionFields fragment.
 */
data class AppSubscriptionsConnectionFields(
    val typename: String,
    val edges: List<ConnectionEdge>,
    val fragments: ConnectionFragments,
) : com.apollographql.apollo3.api.Fragment.Data {
    /**
     * Fragments spread on the connection
     */
    data class ConnectionFragments(
        val connectionFields: ConnectionFields,
    )

    /**
     * Edge
     */
    data class ConnectionEdge(
        val cursor: String,
        val subscription: Subscription,
    )

    /**
     * Subscription
     */
    data class Subscription(
        val __typename: String,
        val publicationSubscriptions: List<PublicationSubscription>,
        val fragments: SubscriptionFragments,
    ) {
        /**
         * AppSubscription fragments
         */
        data class SubscriptionFragments(
            val appSubscriptionFields: AppSubscriptionMetadataFields,
        )
    }

    /**
     * PublicationSubscription
     */
    data class PublicationSubscription(
        val id: String,
        val publication: Publication,
        val unlocksAllContentDuringPeriod: Boolean,
    )

    /**
     * Publication
     */
    data class Publication(
        val id: String,
    )
}
