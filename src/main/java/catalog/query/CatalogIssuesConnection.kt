/*
 * Holds the schema descriptor for this GraphQL object type, which implements ConnectionType.
 */
package catalog.query

import com.apollographql.apollo3.api.ObjectType

class CatalogIssuesConnection {
  companion object {
    val objectType = ObjectType(
      name = "CatalogIssuesConnection",
      implements = listOf(ConnectionType.type)
    )
  }
}
