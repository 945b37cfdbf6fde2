/*
 * Provides the Apollo descriptor for the GraphQL object PublicationSubscription, declared as
 * implementing the type held by NodeType.
 */
package catalog.query

import com.apollographql.apollo3.api.ObjectType

class PublicationSubscriptionType {
  companion object {
    val type = ObjectType(
    name = "PublicationSubscription",
    implements = listOf(
      NodeType.type
    )
  )
  }
}
