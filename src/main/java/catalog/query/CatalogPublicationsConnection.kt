/*
 * Holds the schema descriptor for this GraphQL object type, which implements ConnectionType.
 */
package catalog.query

import com.apollographql.apollo3.api.ObjectType

class CatalogPublicationsConnection {
  companion object {
    val objectType = ObjectType(
      name = "CatalogPublicationsConnection",
      implements = listOf(ConnectionType.type)
    )
  }
}
