/*
 * Gives one shared Apollo ObjectType descriptor for this type, declared as implementing Node.
 */
package catalog.query

import com.apollographql.apollo3.api.ObjectType

class AppSubscriptionType {
  companion object {
    val type: ObjectType = ObjectType("AppSubscription",
      implements = listOf(NodeType.type))
  }
}
