/*
 * Settings screen that fills itself from the deleteContentPreferences XML resource, calls
 * navigateTo with the deleteContent string each time it starts, and supplies an action bar config
 * that shows the back button.
 */
package com.raltalor.purple.android.ui.settings

import android.os.Bundle
import com.raltalor.purple.android.R.xml as PreferenceResources
import com.raltalor.purple.android.R.string as ResourceIds
import com.raltalor.purple.android.ui.ActionBarConfig
import com.raltalor.purple.android.ui.navigateTo

/**
 * Presents preferences for deleting issue content.
 */
class DeleteContentPreferenceFragment : BaseSettingsFragment() {

    override fun onStart() {
        super.onStart()
        navigateTo(this, ResourceIds.deleteContent)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(PreferenceResources.deleteContentPreferences)
    }

    override val actionBarConfig get() = ActionBarConfig(true, true, showBackButton = true)
}
