/*
 * Declares the IssueSearchResultPageHitsConnection object type as implementing Connection by
 * referencing ConnectionType.type.
 */
package catalog.query

import com.apollographql.apollo3.api.ObjectType

public class IssueSearchResultPageHitsConnectionType {
  public companion object {
    public val type: ObjectType = ObjectType(name = "IssueSearchResultPageHitsConnection",
        implements = listOf(
          ConnectionType.type
        ))
  }
}
