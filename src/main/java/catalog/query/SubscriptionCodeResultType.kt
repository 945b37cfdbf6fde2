/*
 * Holds the SubscriptionCodeResult object type, which declares no implemented interfaces.
 */
package catalog.query

import com.apollographql.apollo3.api.ObjectType

public class SubscriptionCodeResultType {
  public companion object {
    public val type: ObjectType = ObjectType(name = "SubscriptionCodeResult")
  }
}
