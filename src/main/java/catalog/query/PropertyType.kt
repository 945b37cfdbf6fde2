/*
 * Exposes one shared Apollo ObjectType descriptor for the Property schema object.
 */
package catalog.query

import com.apollographql.apollo3.api.ObjectType

class PropertyType {
    companion object {
        val type = ObjectType("Property")
    }
}
