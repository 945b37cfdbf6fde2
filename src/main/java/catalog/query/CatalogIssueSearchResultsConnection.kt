/*
 * Holds the schema descriptor for this GraphQL object type, which implements ConnectionType.
 */
package catalog.query

import com.apollographql.apollo3.api.ObjectType

class CatalogIssueSearchResultsConnection {
  companion object {
    val objectType = ObjectType(
      name = "CatalogIssueSearchResultsConnection",
      implements = listOf(ConnectionType.type)
    )
  }
}
