package com.raltalor.purple.android.installreferrer

/**
 * The referrer Google Play recorded for this app's install, which may carry a deep link.
 */
interface InstallReferrerService {

    /**
     * The install referrer; null when Play has none or can't be reached.
     */
    suspend fun getReferrerDetails(): InstallReferrerDetails?
}
