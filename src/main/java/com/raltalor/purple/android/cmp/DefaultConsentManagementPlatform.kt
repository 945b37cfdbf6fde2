/*
 * A default consent platform that reduces every vendor's consent to one stored boolean, the
 * tracking setting. Grant status and consent info both read that setting with a default of true,
 * and purpose grants are always empty. Registering as a settings listener at construction lets a
 * change to that key be emitted on consentChanges. Consent screens finish at once, and granting
 * consent is not supported.
 */
package com.raltalor.purple.android.cmp

import android.app.Activity
import android.app.Application

import androidx.annotation.Keep

import com.raltalor.purple.android.R
import com.raltalor.purple.android.config.SettingsStore as SettingsManager
import com.raltalor.purple.android.consent.CMPContext as CmpContext
import com.raltalor.purple.android.consent.ConsentChangedEvent
import com.raltalor.purple.android.consent.ConsentInfo
import com.raltalor.purple.android.consent.ConsentManagementPlatform
import com.raltalor.purple.android.consent.ConsentStatus
import com.raltalor.purple.android.consent.ConsentUiEvent

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flowOf

@Keep
class DefaultConsentManagementPlatform(
    cmpContext: CmpContext
) : ConsentManagementPlatform(cmpContext), SettingsManager.OnSettingChangedListener {

    private val settingsManager: SettingsManager by lazy {
        cmpContext.settingsManager
    }

    private val application: Application by lazy {
        cmpContext.application
    }

    private val trackingEnabledKey: String by lazy {
        application.getString(R.string.setting_allow_tracking_key)
    }

    /**
     * A replay of 1 hands the latest change event to a collector that subscribes after it was
     * emitted.
     */
    private val consentChangedFlow = MutableSharedFlow<ConsentChangedEvent>(1)

    init {
        // Writes true only when the key has never been stored, so an earlier opt-out survives.
        // This runs before addListener, so this instance sees no change event for that first
        // write.
        if (settingsManager.getBooleanOrNull(trackingEnabledKey) == null) {
            settingsManager.putBoolean(trackingEnabledKey, true)
        }
        settingsManager.addListener(this)
    }

    override fun getConsentStatus(vendorId: String): ConsentStatus {
        return if (isTrackingEnabled()) {
            ConsentStatus.GRANTED
        } else {
            ConsentStatus.NOT_GRANTED
        }
    }

    override fun onSettingChanged(key: String) {
        if (key == trackingEnabledKey) {
            consentChangedFlow.tryEmit(ConsentChangedEvent)
        }
    }

    /**
     * The default of true matches the value init stores, so an unset key reads as granted.
     */
    private fun isTrackingEnabled(): Boolean = settingsManager.getBoolean(trackingEnabledKey, true)

    override fun consentChanges(): Flow<ConsentChangedEvent> = consentChangedFlow

    override fun getConsentInfo(vendorId: String): ConsentInfo {
        return ConsentInfo(
            vendorId = vendorId,
            vendorGrant = isTrackingEnabled(),
            purposeGrants = emptyMap()
        )
    }

    override suspend fun grantConsent(activity: Activity, vendorId: String, purposeIds: List<String>) {
        throw UnsupportedOperationException("This implementation cannot grant consents.")
    }

    override fun showConsentScreen(activity: Activity): Flow<ConsentUiEvent> {
        return flowOf(ConsentUiEvent.Completed)
    }

    override fun showPrivacySettings(activity: Activity): Flow<ConsentUiEvent> {
        return flowOf(ConsentUiEvent.Completed)
    }
}
