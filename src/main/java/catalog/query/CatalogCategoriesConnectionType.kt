/*
 * Describes the CatalogCategoriesConnection object type, declared as implementing the interface
 * given by ConnectionType.type.
 */
package catalog.query

import com.apollographql.apollo3.api.ObjectType

class CatalogCategoriesConnectionType {
    companion object {
        val type = ObjectType("CatalogCategoriesConnection", implements = listOf(
                ConnectionType.type))
    }
}
