package com.raltalor.purple.android

import androidx.appcompat.widget.Toolbar
import app.issuecontent.ContentOpener

/**
 * Activity-level UI operations, beyond content opening, that screens can call on their host.
 */
interface PurpleActivity : ContentOpener {

    fun setDrawerLocked(locked: Boolean)

    fun showLoading()

    fun hideLoading()

    fun setNavigationState(backEnabled: Boolean, drawerEnabled: Boolean)

    val toolbar: Toolbar?

    fun showStartDestination()

    fun showErrorState()

    fun showTitle(title: String)

}
