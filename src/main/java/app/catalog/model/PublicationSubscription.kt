/*
 * Pairs a publication ID with a flag for whether all its content is unlocked during the period.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

data class PublicationSubscription constructor(
    @SerializedName("publicationId")
    val publicationId: String,
    @SerializedName("unlocksAllContentDuringPeriod")
    val unlocksAllContentDuringPeriod: Boolean
)
