/*
 * Lets menu code steer the drawer, toolbar and immersive mode of its host activity without knowing
 * the activity's class. Locking and unlocking the menu map straight to the drawer.
 */
package com.raltalor.purple.android.menu

import androidx.appcompat.app.AppCompatActivity

/**
 * An activity that hosts the app menu in a drawer beside its toolbar.
 */
interface AppMenuActivity {

    fun closeDrawer(): Boolean

    fun disableDrawer()

    fun enableDrawer()

    fun lockDrawer()

    fun unlockDrawer()

    fun setToolbarClickThrough(clickThrough: Boolean)

    fun resetToolbarScroll()

    fun enableImmersiveMode()

    fun exitImmersiveMode()

    fun refreshActionBar()

    fun configureToolbar(isFullscreen: Boolean, isSwiped: Boolean)

    fun setToolbarTitle(title: String?)

    fun lockAppMenu() = lockDrawer()

    fun unlockAppMenu() = unlockDrawer()

    /**
     * Does nothing when the host is not an AppCompatActivity or has no action bar; hideBackButton
     * behaves the same way.
     */
    fun showBackButton() {
        (this as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    fun hideBackButton() {
        (this as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }

    /** Closes the menu. */
    fun dismiss() {
        closeDrawer()
    }
}
