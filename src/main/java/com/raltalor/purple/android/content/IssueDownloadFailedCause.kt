/*
 * UNKNOWN covers any failure that none of the four named causes describes.
 */
package com.raltalor.purple.android.content

/** Why an issue download failed, as the kiosk reports it. */
enum class IssueDownloadFailedCause {
    NETWORK,
    INSUFFICIENT_SPACE,
    PAYMENT_REQUIRED,
    NOT_FOUND,
    UNKNOWN,
}
