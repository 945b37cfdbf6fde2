/*
 * Gson-mapped filter on string lists; the defaults give a non-negated filter with no conditions.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

data class StringListFilter(
  @SerializedName("negated") val negated: Boolean = false,
  @SerializedName("content") val content: StringListContentFilter? = null,
  @SerializedName("size") val size: IntFilter? = null,
)
