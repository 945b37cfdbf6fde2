/*
 * Gives one shared Apollo InterfaceType descriptor for Node, which the object types here
 * reference.
 */
package catalog.query

import com.apollographql.apollo3.api.InterfaceType

class NodeType {
  companion object {
    val type: InterfaceType = InterfaceType("Node")
  }
}
