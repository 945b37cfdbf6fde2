/*
 * Holds the schema descriptor for this GraphQL object type, which implements EdgeType.
 */
package catalog.query

import com.apollographql.apollo3.api.ObjectType

class CatalogPublicationProductsEdge {
  companion object {
    val objectType = ObjectType(
      name = "CatalogPublicationProductsEdge",
      implements = listOf(EdgeType.type)
    )
  }
}
