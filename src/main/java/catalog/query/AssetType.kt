/*
 * Holds the shared Apollo ObjectType descriptor for Asset, which lists Node among its interfaces.
 */
package catalog.query

import com.apollographql.apollo3.api.ObjectType

class AssetType {
  companion object {
    val type: ObjectType = ObjectType("Asset",
      implements = listOf(NodeType.type))
  }
}
