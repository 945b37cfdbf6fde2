package com.raltalor.purple.android.consent

import android.app.Application
import com.raltalor.purple.android.config.DynamicConfigManager
import com.raltalor.purple.android.config.SettingsStore

/**
 * [CMPContext] is a wrapper for the shared components of the application.
 *
 * @see [com.raltalor.purple.android.consent.ConsentManagementPlatform]
 */
data class CMPContext(
    val application: Application,
    val settingsManager: SettingsStore,
    val dynamicConfigManager: DynamicConfigManager
)
