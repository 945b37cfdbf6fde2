package com.raltalor.purple.android.kiosk.purchases

/**
 * A subscription code the user entered and the catalog accepted; [expiry] in milliseconds when
 * known.
 */
data class SubscriptionCode(
    val code: String,
    val expiry: Long? = null
)
