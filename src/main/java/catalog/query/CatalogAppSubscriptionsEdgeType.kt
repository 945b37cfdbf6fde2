/*
 * Describes the CatalogAppSubscriptionsEdge object type, declared as implementing the Edge
 * interface from EdgeType.
 */
package catalog.query

import com.apollographql.apollo3.api.ObjectType

class CatalogAppSubscriptionsEdgeType {
    companion object {
        val type = ObjectType("CatalogAppSubscriptionsEdge", implements = listOf(
                EdgeType.type))
    }
}
