/*
 * Gson-mapped summary of an issue that can be unlocked.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is non-null in Kotlin, and thumbnails maps string keys to string values.
 */
data class UnlockableIssue(
  @SerializedName("id") val id: String,
  @SerializedName("name") val name: String,
  @SerializedName("publicationDate") val publicationDate: Long,
  @SerializedName("productId") val productId: String,
  @SerializedName("publicationId") val publicationId: String,
  @SerializedName("thumbnails") val thumbnails: Map<String, String>,
)
