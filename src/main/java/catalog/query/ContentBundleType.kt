/*
 * Gives one shared Apollo ObjectType descriptor for ContentBundle, declared as implementing Node.
 */
package catalog.query

import com.apollographql.apollo3.api.ObjectType

class ContentBundleType {
  companion object {
    val type: ObjectType = ObjectType("ContentBundle",
      implements = listOf(NodeType.type))
  }
}
