/*
 * Gives one shared Apollo ObjectType descriptor for this schema type, which implements no
 * interfaces.
 */
package catalog.query

import com.apollographql.apollo3.api.ObjectType

class AppSubscriptionAdditionalBackIssueUnlocksType {
  companion object {
    val type: ObjectType = ObjectType("AppSubscriptionAdditionalBackIssueUnlocks")
  }
}
