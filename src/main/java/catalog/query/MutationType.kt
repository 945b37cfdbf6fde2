/*
 * Gives one shared Apollo ObjectType descriptor for the schema's Mutation root type.
 */
package catalog.query

import com.apollographql.apollo3.api.ObjectType

class MutationType {
  companion object {
    val type: ObjectType = ObjectType("Mutation")
  }
}
