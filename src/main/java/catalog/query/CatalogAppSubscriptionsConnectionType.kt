/*
 * Describes the CatalogAppSubscriptionsConnection object type, declared as implementing the
 * interface given by ConnectionType.type.
 */
package catalog.query

import com.apollographql.apollo3.api.ObjectType

class CatalogAppSubscriptionsConnectionType {
    companion object {
        val type = ObjectType("CatalogAppSubscriptionsConnection", implements = listOf(
                ConnectionType.type))
    }
}
