package com.raltalor.purple.android.ui.web.tracking

/** Params of _tracking.trackAction. */
data class ActionParams(val key: String? = null, val attributes: Map<String, String?>? = null)

/** Params of _tracking.trackView. */
data class ViewParams(val key: String? = null, val attributes: Map<String, String>? = null)

/** Params of _tracking.trackPurchase; transactionId and attributes are optional. */
data class PurchaseParams(
    val key: String? = null,
    val productId: String? = null,
    val price: Double? = null,
    val currencyCode: String? = null,
    val transactionId: String? = null,
    val attributes: Map<String, String?>? = null,
)

/** Params of _tracking.setUserAttribute: at most one of the values; none removes the attribute. */
data class UserAttributeParams(val key: String? = null, val stringValue: String? = null, val booleanValue: Boolean? = null)
