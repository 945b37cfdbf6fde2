package com.raltalor.purple.android.consent

import android.app.Activity
import androidx.annotation.Keep
import kotlinx.coroutines.flow.Flow

@Keep
abstract class ConsentManagementPlatform(protected val cmpContext: CMPContext) {

    /**
     * Returns the consent status for the given vendor.
     */
    abstract fun getConsentStatus(vendorId: String): ConsentStatus

    /**
     * Returns the consent info for the given vendor.
     */
    abstract fun getConsentInfo(vendorId: String): ConsentInfo?

    /**
     * Changes to the consent status of the user get emitted on this Flow.
     */
    abstract fun consentChanges(): Flow<ConsentChangedEvent>

    /**
     * Updates the consent for a given vendor and the given purposes.
     *
     * @param activity The dialog is typically shown from the [Activity]
     * @param vendorId The consent ID for an app vendor known by the CMP
     * @param purposeIds The consent IDs for the purposes in questions known by the CMP
     */
    abstract suspend fun grantConsent(activity: Activity, vendorId: String, purposeIds: List<String>)

    /**
     * Displays the consent dialog screen.
     *
     * @param activity The dialog is typically shown from the [Activity]
     */
    abstract fun showConsentScreen(activity: Activity): Flow<ConsentUiEvent>

    /**
     * Displays the configuration screen again
     */
    abstract fun showPrivacySettings(activity: Activity): Flow<ConsentUiEvent>
}
