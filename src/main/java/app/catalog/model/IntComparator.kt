/*
 * Gson-mapped sort specification that carries only a direction.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.Direction

data class IntComparator(
  @SerializedName("direction") val direction: Direction
)
