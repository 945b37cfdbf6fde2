/*
 * Gives one shared Apollo ObjectType descriptor for this edge type, declared as implementing
 * EdgeType's interface.
 */
package catalog.query

import com.apollographql.apollo3.api.ObjectType

class IssueSearchResultPageHitsEdgeType {
  companion object {
    val type: ObjectType = ObjectType("IssueSearchResultPageHitsEdge",
      implements = listOf(EdgeType.type))
  }
}
