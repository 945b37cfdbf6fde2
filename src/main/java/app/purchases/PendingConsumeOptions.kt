package app.purchases

import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName key string matches its property name; keep the strings unchanged when renaming a
 * property.
 */
internal data class PendingConsumeOptions(
    @field:SerializedName("productId") val productId: String,
    @field:SerializedName("issueIds") val issueIds: List<String>
)
