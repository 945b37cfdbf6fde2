/*
 * Holds the schema descriptor for this GraphQL object type, which implements ConnectionType.
 */
package catalog.query

import com.apollographql.apollo3.api.ObjectType

class PublicationIssuesConnection {
  companion object {
    val objectType = ObjectType(
      name = "PublicationIssuesConnection",
      implements = listOf(ConnectionType.type)
    )
  }
}
