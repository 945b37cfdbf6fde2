/*
 * Wraps a single sort direction, serialized under the JSON key direction.
 */
package app.catalog.model

import com.raltalor.purple.android.catalog.graphql.Direction
import com.google.gson.annotations.SerializedName

data class StringComparator constructor(
    @SerializedName("direction")
    val direction: Direction
)
