/*
 * Three eligibility flags mapped to JSON by Gson; only trial is nullable, so an unknown value
 * stays distinct from false.
 */
package app.catalog.model

import com.google.gson.annotations.SerializedName

data class EligibilityInfo(
    @SerializedName("trial") val trial: Boolean?,
    @SerializedName("introductoryPricing") val introductoryPricing: Boolean,
    @SerializedName("discountOffers") val discountOffers: Boolean,
)
