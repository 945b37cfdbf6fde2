/*
 * Schema descriptor for this GraphQL object type, which implements EdgeType.
 */
package catalog.query

import com.apollographql.apollo3.api.ObjectType

class PublicationIssuesEdge {
  companion object {
    val objectType = ObjectType(
      name = "PublicationIssuesEdge",
      implements = listOf(EdgeType.type)
    )
  }
}
