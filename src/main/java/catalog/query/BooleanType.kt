/*
 * Maps the GraphQL Boolean scalar to kotlin.Boolean through one shared CustomScalarType
 * descriptor.
 */
package catalog.query

import com.apollographql.apollo3.api.CustomScalarType

class BooleanType {
    companion object {
        val type = CustomScalarType("Boolean", "kotlin.Boolean")
    }
}
