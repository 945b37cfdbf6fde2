/*
 * Exposes the Apollo descriptor for the GraphQL object CatalogPublicationsEdge, declared as
 * implementing the type held by EdgeType.
 */
package catalog.query

import com.apollographql.apollo3.api.ObjectType

class CatalogPublicationsEdgeType {
  companion object {
    val type = ObjectType(
    name = "CatalogPublicationsEdge",
    implements = listOf(
      EdgeType.type
    )
  )
  }
}
