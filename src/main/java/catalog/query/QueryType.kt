/*
 * Holds the shared Apollo descriptor for the GraphQL object type named Query.
 */
package catalog.query

import com.apollographql.apollo3.api.ObjectType

class QueryType {
  companion object {
    val type = ObjectType(
    name = "Query",
  )
  }
}
