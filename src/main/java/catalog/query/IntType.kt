/*
 * Maps the GraphQL Int scalar to kotlin.Int through one shared CustomScalarType descriptor.
 */
package catalog.query

import com.apollographql.apollo3.api.CustomScalarType

class IntType {
    companion object {
        val type = CustomScalarType("Int", "kotlin.Int")
    }
}
