/*
 * Each method passes its preference to the component.inject overload that matches the parameter's
 * type, which fills the preference's injected fields.
 */
package com.raltalor.purple.android.ui.settings

import com.raltalor.purple.android.AppComponent

/**
 * Registers the settings preferences that the activity hosts: each one gets its dependencies from
 * the activity's component while it is constructed.
 */
class PreferenceRegistry(private val component: AppComponent) {

    fun registerIssueCleanupPreference(preference: IssueCleanupPreference) = component.inject(preference)

    fun registerIssueCountPreference(preference: IssueCleanupIssueCountPreference) = component.inject(preference)

    /**
     * Like the register methods, this one only injects the preference; it adds no listener.
     */
    fun addTrackingListener(preference: TrackingPreference) = component.inject(preference)

    fun addStorageListener(preference: StoragePreference) = component.inject(preference)
}
