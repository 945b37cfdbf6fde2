/*
 * Publishes one shared Apollo descriptor for the GraphQL object type Category, with no supertypes
 * listed.
 */
package catalog.query

import com.apollographql.apollo3.api.ObjectType

class CategoryType {
  companion object {
    val type = ObjectType(
    name = "Category",
  )
  }
}
