/*
 * Shared base for the app's activities. It holds the injected app services, finds the navigation
 * host and its current fragment, and carries out the show and hide requests for the action bar,
 * status bar, loading indicator and error message. Each operation does nothing when its view or
 * action bar is absent.
 */
package com.raltalor.purple.android.ui

import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.raltalor.purple.android.PurpleActivity
import com.raltalor.purple.android.PurpleBaseActivity2
import com.raltalor.purple.android.R
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.config.AppConfigManager
import com.raltalor.purple.android.kiosk.KioskContext
import com.raltalor.purple.android.resources.PurpleAppResourcesManager
import com.raltalor.purple.android.status.AppStatusChecker
import com.raltalor.purple.android.status.AppStatusManager
import com.raltalor.purple.android.tracking.TrackingDispatcher
import javax.inject.Inject

/**
 * Base of the app's activities: holds the services every screen uses (filled by
 * PurpleBaseActivity_MembersInjector through the activity component) and the action bar and status
 * bar operations that [ActionBarDelegate] applies for the shown fragment.
 */
abstract class PurpleBaseActivity : AppCompatActivity(), PurpleBaseActivity2, PurpleActivity {

    /**
     * This and the other injected fields are lateinit, so they must not be read before the
     * activity component has injected them.
     */
    @Inject
    lateinit var appStatusManager: AppStatusManager

    @Inject
    lateinit var actionUrlManager: ActionUrlManager

    @Inject
    lateinit var appConfigurationManager: AppConfigManager

    @Inject
    lateinit var trackingManager: TrackingDispatcher

    @Inject
    lateinit var appResourcesManager: PurpleAppResourcesManager

    @Inject
    lateinit var kioskContext: KioskContext

    @Inject
    lateinit var appStatusChecker: AppStatusChecker

    /**
     * The navigation host view, or null when the layout has no nav_host_fragment.
     */
    override val contentGroup: View?
        get() = findViewById(R.id.nav_host_fragment)

    /** The fragment shown by the navigation host, or null before the first destination. */
    fun activeFragmentOrNull(): Fragment? =
        supportFragmentManager.findFragmentById(R.id.nav_host_fragment)?.childFragmentManager?.primaryNavigationFragment

    override fun enableActionBar() {
        // supportActionBar is null when the theme provides no action bar, so this and
        // hideActionBar then do nothing.
        supportActionBar?.show()
    }

    override fun hideActionBar() {
        supportActionBar?.hide()
    }

    override fun setActionBarTitle(title: String?) {
        supportActionBar?.title = title
        // A null title also turns off the title display, so the bar shows no leftover text.
        supportActionBar?.setDisplayShowTitleEnabled(title != null)
    }

    /**
     * Same as setActionBarTitle, for a title that is never null.
     */
    override fun showTitle(title: String) = setActionBarTitle(title)

    override fun showStatusBar() {
        // Clearing FLAG_FULLSCREEN brings the status bar back; hideStatusBar adds the same flag.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun hideStatusBar() {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun showLoading() {
        // The indicator is looked up on each call, so layouts without loadingIndicator are
        // skipped.
        findViewById<View>(R.id.loadingIndicator)?.isVisible = true
    }

    override fun hideLoading() {
        findViewById<View>(R.id.loadingIndicator)?.isVisible = false
    }

    override fun showErrorState() {
        // The indicator is hidden before the message, so a failed load never leaves it spinning.
        hideLoading()
        Toast.makeText(this, R.string.app_generic_error_title, Toast.LENGTH_LONG).show()
    }
}
