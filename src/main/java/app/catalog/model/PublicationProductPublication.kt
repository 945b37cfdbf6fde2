/*
 * Ties a product to one publication by publicationId.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

/**
 * totalCount is its own field, apart from the size of unlockableIssues.
 */
data class PublicationProductPublication(
    @SerializedName("publicationId")
    val publicationId: String,
    @SerializedName("unlockableIssues")
    val unlockableIssues: List<UnlockableIssue>,
    @SerializedName("totalCount")
    val totalCount: Int
)
