/*
 * Declares the Edge interface descriptor that both edge object types here list as implemented.
 */
package catalog.query

import com.apollographql.apollo3.api.InterfaceType

class EdgeType {
    companion object {
        val type = InterfaceType("Edge")
    }
}
