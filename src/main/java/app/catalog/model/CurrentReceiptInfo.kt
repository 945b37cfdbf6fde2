/*
 * Carries the status of the current receipt under the keys given by SerializedName.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

/**
 * Only autoResumeDate is nullable, and no field has a default, so every value must be passed in.
 */
data class CurrentReceiptInfo(
    @SerializedName("isTrialPeriod")
    val isTrialPeriod: Boolean,
    @SerializedName("isIntroOfferPeriod")
    val isIntroOfferPeriod: Boolean,
    @SerializedName("expirationDate")
    val expirationDate: Long,
    @SerializedName("autoResumeDate")
    val autoResumeDate: Long?,
    @SerializedName("autoRenewing")
    val autoRenewing: Boolean
)
