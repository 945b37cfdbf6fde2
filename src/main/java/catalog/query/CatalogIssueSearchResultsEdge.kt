/*
 * Holds the schema descriptor for this GraphQL object type, which implements EdgeType.
 */
package catalog.query

import com.apollographql.apollo3.api.ObjectType

class CatalogIssueSearchResultsEdge {
  companion object {
    val objectType = ObjectType(
      name = "CatalogIssueSearchResultsEdge",
      implements = listOf(EdgeType.type)
    )
  }
}
