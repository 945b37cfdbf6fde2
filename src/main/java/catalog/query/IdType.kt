/*
 * Maps the GraphQL ID scalar to kotlin.String through one shared CustomScalarType descriptor.
 */
package catalog.query

import com.apollographql.apollo3.api.CustomScalarType

class IdType {
    companion object {
        val type = CustomScalarType("ID", "kotlin.String")
    }
}
