/*
 * Describes the CatalogCategoriesEdge object type, listing EdgeType.type as its implemented
 * interface.
 */
package catalog.query

import com.apollographql.apollo3.api.ObjectType

class CatalogCategoriesEdgeType {
    companion object {
        val type = ObjectType("CatalogCategoriesEdge", implements = listOf(
                EdgeType.type))
    }
}
