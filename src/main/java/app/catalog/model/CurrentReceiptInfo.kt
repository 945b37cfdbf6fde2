package app.catalog.model

import serialization.JsonField

/**
 * Dates are Long values. autoResumeDate is the only nullable field, so it may be absent from the
 * data.
 */
data class CurrentReceiptInfo(
    @JsonField("isTrialPeriod")
    val isTrialPeriod: Boolean,
    @JsonField("isIntroOfferPeriod")
    val isIntroOfferPeriod: Boolean,
    @JsonField("expirationDate")
    val expirationDate: Long,
    @JsonField("autoResumeDate")
    val autoResumeDate: Long?,
    @JsonField("autoRenewing")
    val autoRenewing: Boolean
)
