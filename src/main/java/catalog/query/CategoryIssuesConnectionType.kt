/*
 * Declares the CategoryIssuesConnection object type as implementing the Connection interface held
 * in ConnectionType.type.
 */
package catalog.query

import com.apollographql.apollo3.api.ObjectType

public class CategoryIssuesConnectionType {
  public companion object {
    public val type: ObjectType = ObjectType(name = "CategoryIssuesConnection",
        implements = listOf(
          ConnectionType.type
        ))
  }
}
