/*
 * Schema descriptor for this GraphQL object type, which implements EdgeType.
 */
package catalog.query

import com.apollographql.apollo3.api.ObjectType

class CatalogIssuesEdge {
  companion object {
    val objectType = ObjectType(
      name = "CatalogIssuesEdge",
      implements = listOf(EdgeType.type)
    )
  }
}
