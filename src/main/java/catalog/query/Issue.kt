/*
 * Schema descriptor for this object type, which implements both IssueContentType and NodeType.
 */
package catalog.query

import com.apollographql.apollo3.api.ObjectType

class Issue {
  companion object {
    val objectType = ObjectType(
      name = "Issue",
      implements = listOf(IssueContentType.type, NodeType.type)
    )
  }
}
