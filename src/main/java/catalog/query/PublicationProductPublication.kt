/*
 * Holds the schema descriptor for this GraphQL object type, which implements NodeType.
 */
package catalog.query

import com.apollographql.apollo3.api.ObjectType

class PublicationProductPublication {
  companion object {
    val objectType = ObjectType(
      name = "PublicationProductPublication",
      implements = listOf(NodeType.type)
    )
  }
}
