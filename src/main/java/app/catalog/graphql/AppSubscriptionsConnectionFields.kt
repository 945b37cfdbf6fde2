package app.catalog.graphql

/**
 * Data of the AppSubscriptionsConnectionFields fragment.
 */
data class AppSubscriptionsConnectionFields(
    val __typename: String,
    val edges: List<Edge>,
    val fragments: Fragments,
) : com.apollographql.apollo3.api.Fragment.Data {
    /**
     * Fragments spread on the connection
     */
    data class Fragments(
        val connectionFields: ConnectionFields,
    )

    /**
     * Edge
     */
    data class Edge(
        val cursor: String,
        val subscription: Subscription,
    )

    /**
     * Subscription
     */
    data class Subscription(
        val __typename: String,
        val publicationSubscriptions: List<PublicationSubscription>,
        val fragments: Fragments,
    ) {
        /**
         * AppSubscription fragments
         */
        data class Fragments(
            val appSubscriptionMetadataFields: AppSubscriptionMetadataFields,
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
