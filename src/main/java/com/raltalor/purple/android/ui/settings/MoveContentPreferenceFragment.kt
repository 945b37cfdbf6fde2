/*
 * A settings screen that shows the move-content preferences from XML, reports its navigation
 * destination on every resume, and shows an action bar with a back button and a locked app menu.
 */
package com.raltalor.purple.android.ui.settings

import android.os.Bundle
import com.raltalor.purple.android.ui.ActionBarConfig
import com.raltalor.purple.android.ui.navigateTo
import com.raltalor.purple.android.R.xml as PreferenceResources
import com.raltalor.purple.android.R.string as ResourceIds

class MoveContentPreferenceFragment : BaseSettingsFragment() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(PreferenceResources.moveContent)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this screen reports the destination again.
        navigateTo(this, ResourceIds.moveContentDestination)
    }

    override val actionBarConfig: ActionBarConfig get() {
        return ActionBarConfig(
            showActionBar = true,
            showActionBarBackButton = true,
            lockAppMenu = true
        )
    }
}
