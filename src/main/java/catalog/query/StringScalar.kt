package catalog.query

import com.apollographql.apollo3.api.CustomScalarType

/**
 * Maps the GraphQL String scalar onto kotlin.String for the custom scalar adapters.
 */
class StringScalar {
  companion object {
    val scalarType = CustomScalarType(
      "String",
      "kotlin.String"
    )

    /** The same scalar, under the name most selections use. */
    val type = scalarType
  }
}
