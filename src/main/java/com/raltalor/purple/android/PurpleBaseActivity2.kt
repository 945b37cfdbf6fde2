package com.raltalor.purple.android

import com.raltalor.purple.android.ui.settings.PreferenceRegistry

/**
 * Exposes the activity-scoped component to code that holds only this interface.
 */
interface PurpleBaseActivity2 {

    val purpleActivityComponent: AppComponent

    val activityComponent: AppComponent get() = purpleActivityComponent

    /** Fills the settings preferences that register with the activity. */
    val preferenceRegistry: PreferenceRegistry? get() = PreferenceRegistry(purpleActivityComponent)

    /** The same registry, as the tracking and storage preferences name it. */
    val eventDispatcher: PreferenceRegistry get() = PreferenceRegistry(purpleActivityComponent)

}
