/*
 * Applies the host's ActionBarConfig to the fragment's activity. For a PurpleActivity it sets the
 * action bar, logo, title and status bar. For an AppMenuActivity it sets the app menu lock and the
 * back button. The update runs on explicit refresh, on resume, and whenever the parent fragment
 * manager's back stack becomes empty. The back-stack case works only between
 * registerBackStackListener and unregisterBackStackListener.
 */
package com.raltalor.purple.android.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.raltalor.purple.android.PurpleActivity
import com.raltalor.purple.android.menu.AppMenuActivity
import app.logging.CompanionBase

/**
 * A small helper class to delegate some ActionBar adjustments.
 */
class ActionBarDelegate(
    private val fragment: Fragment,
    private val actionBarDelegateHost: ActionBarDelegateHost
) : FragmentManager.OnBackStackChangedListener {

    interface ActionBarDelegateHost {

        val actionBarConfig: ActionBarConfig? get() = null
    }

    companion object : CompanionBase()

    private fun updateActionBar() {
        /**
         * With no config from the host, nothing changes. The interface's default getter returns
         * null.
         */
        actionBarDelegateHost.actionBarConfig?.let { config ->
            logger.debug { "Got config: $config" }

            val hostingActivity = fragment.activity
            // The two type checks are independent, so an activity of both types gets both groups
            // of changes.
            if (hostingActivity is PurpleActivity) {
                hostingActivity.apply {
                    if (config.showActionBar) {
                        setActionBarOverlay(config.overlayActionBar)
                        setActionBarLogo(
                            config.showActionBarLogo,
                            !config.centeredActionBarLogo
                        )
                        enableActionBar()
                        setActionBarTitle(config.actionBarTitle)
                    } else {
                        hideActionBar()
                    }

                    if (config.showStatusBar) {
                        showStatusBar()
                    } else {
                        hideStatusBar()
                    }
                }
            }

            if (hostingActivity is AppMenuActivity) {
                hostingActivity.apply {
                    if (config.lockAppMenu) {
                        lockAppMenu()
                    } else {
                        unlockAppMenu()
                    }

                    if (config.showActionBarBackButton) {
                        showBackButton()
                    } else {
                        hideBackButton()
                    }
                }
            }

        }
    }


    override fun onBackStackChanged() {
        // Reapplies the config only when the parent manager's back stack is empty, for example
        // after its last entry is popped. Changes that leave entries on the stack do not touch the
        // action bar.
        if (fragment.parentFragmentManager.backStackEntryCount == 0) {
            updateActionBar()
        }
    }

    fun refreshActionBar() {
        updateActionBar()
    }

    fun registerBackStackListener(savedInstanceState: Bundle?) {
        // savedInstanceState is not read. Pair this call with unregisterBackStackListener so the
        // parent manager drops the delegate.
        fragment.parentFragmentManager.addOnBackStackChangedListener(this)
    }

    fun unregisterBackStackListener() {
        fragment.parentFragmentManager.removeOnBackStackChangedListener(this)
    }

    fun refreshActionBarOnResume() {
        updateActionBar()
    }
}
