/*
 * Holds the shared Apollo descriptor for the GraphQL interface IssueContent, with no supertypes
 * listed.
 */
package catalog.query

import com.apollographql.apollo3.api.InterfaceType

class IssueContentType {
  companion object {
    val type = InterfaceType(
    name = "IssueContent",
  )
  }
}
