/*
 * Tells a single product purchase apart from a subscription purchase.
 */
package com.raltalor.purple.android.kiosk.purple.billing

/**
 * What a store purchase bought: a single product or a subscription.
 */
enum class PurchaseType {
    SINGLE_PURCHASE,
    SUBSCRIPTION
}
