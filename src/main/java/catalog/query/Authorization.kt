/*
 * Three optional credential fields, each defaulting to Optional.Absent, which leaves the field out
 * instead of sending null.
 */
package catalog.query

import com.apollographql.apollo3.api.Optional

data class Authorization(
    val accessToken: Optional<String?> = Optional.Absent,
    val subscriptionCodes: Optional<List<String>?> = Optional.Absent,
    val accountAccessToken: Optional<String?> = Optional.Absent,
)
