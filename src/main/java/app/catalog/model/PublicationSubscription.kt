package app.catalog.model

import serialization.JsonField

/**
 * Subscription to a publication, keyed by its publication ID; also flags whether it unlocks all
 * content during its period.
 */
data class PublicationSubscription constructor(
    @JsonField("publicationId")
    val publicationId: String,
    @JsonField("unlocksAllContentDuringPeriod")
    val unlocksAllContentDuringPeriod: Boolean
)
