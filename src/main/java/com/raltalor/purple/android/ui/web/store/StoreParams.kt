/*
 * Data classes for the arguments and results of the _store calls. Every request field defaults to
 * null, so a request that lacks a field still builds, and the code handling it has to check each
 * value. Result types declare some fields non-null, such as a product's price and id or a result
 * flag.
 */
package com.raltalor.purple.android.ui.web.store

/** Params of _store.getPrices. */
data class PricesRequest(val productIds: List<String>? = null)

/** The price of a product as the store shows it, with its introductory offer. */
data class ProductPrice(
    val productId: String,
    val title: String?,
    val price: Double,
    val currency: String?,
    val introductoryPrice: IntroductoryPrice?,
    val description: String?,
)

/** An introductory offer: its price for a number of cycles of the given period. */
data class IntroductoryPrice(val price: Double?, val currency: String?, val cycles: Int?, val period: String?)

/** Result of _store.getPrices. */
data class PricesResponse(val prices: List<ProductPrice>)

/** Result of _store.getSubscriptionCodes: the codes, those expiring first first. */
data class SubscriptionCodesResponse(val codes: List<String>)

/** Params of _store.purchase; consumeOptions names the issues a consumable purchase unlocks. */
data class PurchaseRequest(val productId: String? = null, val consumeOptions: ConsumeOptions? = null) {
    /**
     * The type allows both a null issueIds list and a missing ConsumeOptions.
     */
    data class ConsumeOptions(val issueIds: List<String>? = null)
}

/** Result of _store.purchase and _store.subscribe. */
data class PurchaseResult(val productId: String?, val purchaseToken: String?)

/** Params of _store.subscribe; change replaces the subscription oldProductId with the given proration mode. */
data class SubscribeRequest(val productId: String? = null, val change: Change? = null) {
    /**
     * The proration mode is a type from the billing package and is named here in full. Change and
     * both of its fields may be null.
     */
    data class Change(val oldProductId: String? = null, val prorationMode: com.raltalor.purple.android.kiosk.purple.billing.ProrationMode? = null)
}

/** Params of _store.addSubscriptionCode. */
data class AddCodeRequest(val code: String? = null)

/** Params of _store.removeSubscriptionCode. */
data class RemoveCodeRequest(val code: String? = null)

/** Result of _store.addSubscriptionCodes and _store.removeSubscriptionCodes. */
data class ResultResponse(val result: Boolean, val errorReason: String? = null)
