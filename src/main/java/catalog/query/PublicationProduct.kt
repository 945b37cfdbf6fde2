/*
 * Schema descriptor for this GraphQL object type, which implements NodeType only.
 */
package catalog.query

import com.apollographql.apollo3.api.ObjectType

class PublicationProduct {
  companion object {
    val objectType = ObjectType(
      name = "PublicationProduct",
      implements = listOf(NodeType.type)
    )
  }
}
