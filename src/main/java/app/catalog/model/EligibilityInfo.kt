package app.catalog.model

import serialization.JsonField

/**
 * Offer eligibility flags; trial is nullable and may be absent, unlike the other two.
 */
data class EligibilityInfo(
    @JsonField("trial") val trial: Boolean?,
    @JsonField("introductoryPricing") val introductoryPricing: Boolean,
    @JsonField("discountOffers") val discountOffers: Boolean,
)
