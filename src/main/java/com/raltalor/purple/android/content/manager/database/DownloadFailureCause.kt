/*
 * The fixed set of causes a failed download is recorded under.
 */
package com.raltalor.purple.android.content.manager.database

/** Why a download or an indexing failed. */
enum class DownloadFailureCause {
    NETWORK,
    INSUFFICIENT_SPACE,
    PAYMENT_REQUIRED,
    NOT_FOUND,
    UNKNOWN,
}
