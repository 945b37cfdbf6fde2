/*
 * Recursive filter input in which and and or hold nested SubscriptionFilter lists, so conditions
 * can be combined to any depth.
 */
package catalog.query

import com.apollographql.apollo3.api.Optional

/**
 * Every field defaults to Absent, so an instance built with no arguments serializes no conditions
 * at all.
 */
data class SubscriptionFilter(
    val and: Optional<List<SubscriptionFilter>?> = Optional.Absent,
    val or: Optional<List<SubscriptionFilter>?> = Optional.Absent,
    val productId: Optional<StringFilter?> = Optional.Absent,
    val purchased: Optional<BooleanFilter?> = Optional.Absent,
    val publication: Optional<PublicationFilter?> = Optional.Absent,
    val properties: Optional<MapFilter?> = Optional.Absent
)
