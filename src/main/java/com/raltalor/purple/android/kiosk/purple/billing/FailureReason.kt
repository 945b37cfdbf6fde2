/*
 * Lists the causes a BillingException can carry in its reason, from user cancellation to an
 * unavailable billing service.
 */
package com.raltalor.purple.android.kiosk.purple.billing

/**
 * Why a billing request failed.
 */
enum class FailureReason {
    CANCELLED,
    ITEM_ALREADY_OWNED,
    ITEM_NOT_OWNED,
    UNKNOWN_PRODUCT,
    VALIDATION_FAILED,
    DEVELOPER_ERROR,
    BILLING_UNAVAILABLE,
    UNSUPPORTED,
    UNKNOWN
}
