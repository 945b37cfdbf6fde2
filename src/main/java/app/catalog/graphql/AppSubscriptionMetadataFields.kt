/*
 * Holds one subscription product as its fragment returns it, with small nested value classes for
 * the grouped parts: the unlock allowance, eligibility flags, current and past receipt state,
 * thumbnail links and key/value properties. The nested types only carry data;
 * AdditionalUnlocksAdapter reads and writes additionalUnlocks.
 */
package app.catalog.graphql

import com.apollographql.apollo3.api.Fragment
import com.raltalor.purple.android.catalog.type.AppSubscriptionAdditionalBackIssueUnlocksUnit

/**
 * Data of the AppSubscriptionMetadataFields fragment of a subscription product; only
 * currentReceiptInfo and eligibilityInfo.trial may be null.
 */
data class AppSubscriptionMetadataFields(
    val id: String,
    val name: String,
    val description: String,
    val type: String,
    val duration: String,
    val hidden: Boolean,
    val productId: String,
    val purchased: Boolean,
    val additionalUnlocks: AdditionalUnlocks,
    val eligibilityInfo: EligibilityInfo,
    val currentReceiptInfo: ReceiptInfo?,
    val historicReceiptInfo: PurchaseState,
    val thumbnails: List<Link>,
    val properties: List<KeyValue>,
) : Fragment.Data {
    /**
     * Both parts are required; AdditionalUnlocksAdapter throws rather than build one with a
     * missing count or unit.
     */
    data class AdditionalUnlocks(
        val count: Int,
        val unit: AppSubscriptionAdditionalBackIssueUnlocksUnit,
    )

    /**
     * trial is the only nullable flag here, so a JSON null is kept as null rather than false.
     */
    data class EligibilityInfo(
        val trial: Boolean?,
        val introductoryPricing: Boolean,
        val discountOffers: Boolean,
    )

    /**
     * Dates stay as the response's strings; only autoResumeDate may be null.
     */
    data class ReceiptInfo(
        val isTrialPeriod: Boolean,
        val isIntroOfferPeriod: Boolean,
        val expirationDate: String,
        val autoResumeDate: String?,
        val autoRenewing: Boolean,
    )

    data class PurchaseState(
        val hadPurchased: Boolean,
        val hadTrial: Boolean,
        val hadIntroductoryPricing: Boolean,
    )

    data class Link(
        val kind: String,
        val url: String,
    )

    data class KeyValue(
        val key: String,
        val value: String,
    )
}
