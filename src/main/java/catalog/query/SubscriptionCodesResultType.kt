/*
 * Gives one shared Apollo ObjectType descriptor for this result type, with no interfaces listed.
 */
package catalog.query

import com.apollographql.apollo3.api.ObjectType

class SubscriptionCodesResultType {
  companion object {
    val type: ObjectType = ObjectType("SubscriptionCodesResult")
  }
}
