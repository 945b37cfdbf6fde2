/*
 * Declares the CategoryIssuesEdge object type as implementing the interface held in EdgeType.type.
 */
package catalog.query

import com.apollographql.apollo3.api.ObjectType

public class CategoryIssuesEdgeType {
  public companion object {
    public val type: ObjectType = ObjectType(name = "CategoryIssuesEdge", implements = listOf(
          EdgeType.type
        ))
  }
}
