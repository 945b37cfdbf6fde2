/*
 * Holds the IssueSearchResult object type, which declares no implemented interfaces.
 */
package catalog.query

import com.apollographql.apollo3.api.ObjectType

public class IssueSearchResultType {
  public companion object {
    public val type: ObjectType = ObjectType(name = "IssueSearchResult")
  }
}
