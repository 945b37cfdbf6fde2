/*
 * Base for settings screens built on a preference fragment, which hands action-bar upkeep to an
 * ActionBarDelegate. The delegate is created and registered for back-stack events in onCreate,
 * refreshed in onResume and on configuration changes, and unregistered in onDestroyView.
 * Subclasses inherit an action bar that shows its title and a root view painted with the settings
 * background color.
 */
package com.raltalor.purple.android.ui.settings

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceFragmentCompat
import com.raltalor.purple.android.ui.ActionBarConfig
import com.raltalor.purple.android.ui.ActionBarDelegate
import com.raltalor.purple.android.ui.ActionBarDelegate.ActionBarDelegateHost
import com.raltalor.purple.android.R.color as ColorIds

abstract class BaseSettingsFragment : PreferenceFragmentCompat(), ActionBarDelegateHost {

    private lateinit var actionBarDelegate: ActionBarDelegate

    override fun onResume() {
        super.onResume()
        actionBarDelegate.refreshActionBarOnResume()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        actionBarDelegate.refreshActionBar()
    }

    /**
     * A new config is built on each read, and subclasses override this to change what the delegate
     * shows.
     */
    override val actionBarConfig: ActionBarConfig
        get() = ActionBarConfig(
            showTitle = true
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before onResume or onConfigurationChanged, which both read this lateinit
        // field.
        actionBarDelegate = ActionBarDelegate(this, this)
        actionBarDelegate.registerBackStackListener(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The preference fragment is expected to return a root view here, because a null one
        // throws at the !! operator.
        view!!.setBackgroundColor(ContextCompat.getColor(requireContext(), ColorIds.settingsBackground))
        return view
    }

    override fun onDestroyView() {
        // This undoes the back-stack registration made in onCreate before the base class tears the
        // view down.
        actionBarDelegate.unregisterBackStackListener()
        super.onDestroyView()
    }

}
