/*
 * Exposes one shared Apollo ObjectType descriptor for the Catalog schema object.
 */
package catalog.query

import com.apollographql.apollo3.api.ObjectType

class CatalogType {
    companion object {
        val type = ObjectType("Catalog")
    }
}
