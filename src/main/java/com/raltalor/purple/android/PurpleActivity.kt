package com.raltalor.purple.android

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import app.issuecontent.ContentOpener
import com.raltalor.purple.android.kiosk.OpenContentParams

/**
 * Activity-level UI operations, beyond content opening, that screens can call on their host.
 */
interface PurpleActivity : ContentOpener {

    fun setDrawerLocked(locked: Boolean)

    fun showLoading()

    fun hideLoading()

    fun setNavigationState(backEnabled: Boolean, drawerEnabled: Boolean)

    fun getToolbar(): Toolbar?

    fun showStartDestination()

    fun showErrorState()

    fun showTitle(title: String)

    /** The view that holds the screens, below the action bar; null before the layout is set. */
    val contentGroup: View?

    fun setActionBarOverlay(overlay: Boolean)

    fun setActionBarLogo(show: Boolean, leftAligned: Boolean)

    fun enableActionBar()

    fun hideActionBar()

    fun setActionBarTitle(title: String?)

    fun showStatusBar()

    fun hideStatusBar()

    /** Navigates to the content; the activity's answer to [shouldOpenContent]. */
    suspend fun openContent(openContentParams: OpenContentParams, resolveUrlParameters: Bundle?): Boolean

    override suspend fun shouldOpenContent(params: OpenContentParams, optionalExtras: Bundle?): Boolean =
        openContent(params, optionalExtras)
}
