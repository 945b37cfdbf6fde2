package com.raltalor.purple.android.kiosk.purple.billing

/**
 * A failed billing request and its [reason].
 */
class BillingException(message: String?, val reason: FailureReason) : Exception(message)
