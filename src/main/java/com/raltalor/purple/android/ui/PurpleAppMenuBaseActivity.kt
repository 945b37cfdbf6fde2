/*
 * Hosts a navigation graph inside a drawer layout under an app-bar toolbar, and lets the toolbar,
 * drawer and system UI be driven both by direct calls and by action URLs matched against menu
 * patterns. Drawer state comes from two inputs, the drawer's lock mode and the drawerEnabled flag,
 * and every lock, unlock, enable or disable call ends in updateDrawerState, which syncs the toggle
 * indicator and the up button. onCreate inflates the binding and calls setContentView, which fires
 * onContentChanged, where the drawer toggle is built before setupToolbar syncs it. The activity
 * takes action URLs only between onStart and onStop, and handleActionUrl reports a URL as consumed
 * only when it changed something.
 */
package com.raltalor.purple.android.ui

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.appbar.AppBarLayout
import com.raltalor.purple.android.PurpleActivity
import com.raltalor.purple.android.TaskDescriptionDelegate
import com.raltalor.purple.android.actionurls.ActionUrl
import com.raltalor.purple.android.actionurls.ActionUrlHandler
import com.raltalor.purple.android.cmp.ConsentManagementPlatformFactory
import com.raltalor.purple.android.commons.utils.ActivityUtils
import com.raltalor.purple.android.menu.AppMenuActivity
import analytics.ShareEvent
import app.color.ColorUtils
import com.raltalor.purple.android.R.bool as BooleanResourceIds
import com.raltalor.purple.android.R.color as ColorIds
import com.raltalor.purple.android.R.drawable as DrawableIds
import com.raltalor.purple.android.R.id as IdResources
import app.navigation.NavigationDirections as NavGraphDirections
import com.raltalor.purple.android.R.string as ResourceIds
import app.ui.DialogResultListener
import tracking.DrawerOpenedEvent
import com.raltalor.purple.android.menu.MenuPatterns
import app.logging.CompanionBase
import databinding.ActivityPurpleBinding
import sharing.AppSharingService as SharingService
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.util.regex.Pattern

abstract class PurpleAppMenuBaseActivity : PurpleBaseActivity(), AppMenuActivity, PurpleActivity, ActionUrlHandler,
    DialogResultListener {

    companion object : CompanionBase() {

        /**
         * Clears any other system UI flags and sets only fullscreen, so the status bar hides.
         */
        private fun hideSystemUi(decorView: View) {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        }

        /**
         * Any visibility change, whatever the flags, schedules a re-hide 2000 ms later on the
         * activity's main-thread handler, so a status bar revealed by the user slides away again;
         * exitImmersiveMode removes these pending posts.
         */
        private fun onSystemUiVisibilityChanged(
            activity: PurpleAppMenuBaseActivity,
            decorView: View,
            visibility: Int
        ) {
            activity.handler.postDelayed({
                hideSystemUiDelayed(decorView)
            }, 2000)
        }

        private fun hideSystemUiDelayed(decorView: View) {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        }

        /**
         * The elevation is taken as a pixel count and passed to ViewCompat as a float.
         */
        private fun setAppBarElevation(appBarLayout: AppBarLayout, elevation: Int) {
            ViewCompat.setElevation(appBarLayout, elevation.toFloat())
        }

        private fun resetAppBarElevation(appBarLayout: AppBarLayout) {
            ViewCompat.setElevation(appBarLayout, 0f)
        }
    }

    /**
     * Assigned in onCreate; any member that reads it before that throws.
     */
    lateinit var binding: ActivityPurpleBinding
    /**
     * Stays null until setupDrawerToggle runs, so callers use safe calls.
     */
    private var drawerToggle: ActionBarDrawerToggle? = null

    /**
     * Combined with the drawer's lock mode in updateDrawerState; the drawer counts as on only if
     * it is unlocked and this is true.
     */
    private var drawerEnabled = true

    private val taskDescriptionDelegate = TaskDescriptionDelegate(this)

    /**
     * Shared by immersive-mode posts; exitImmersiveMode clears every callback and message on it at
     * once.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Built on first read of supportedActionUrls, so the share and consent checks run once then;
     * the three drawer patterns are always listed and the extra patterns only when their
     * conditions held at that moment.
     */
    private val supportedActionUrlsLazy = lazy {
        val actionUrls = mutableListOf(
            MenuPatterns.DRAWER_OPEN,
            MenuPatterns.DRAWER_CLOSE,
            MenuPatterns.DRAWER_TOGGLE
        )
        if (appConfigurationManager.shouldShowShareActionView()) {
            actionUrls.add(MenuPatterns.CUSTOM_SHARE_JS)
            actionUrls.add(MenuPatterns.CUSTOM_SHARE_INAPP)
        }
        if (consentManagementPlatformFactory.isCustomPlatformLoaded) {
            actionUrls.add(MenuPatterns.CMP_SETTINGS)
        }
        MutableStateFlow(actionUrls)
    }

    @Inject
    lateinit var sharingService: SharingService

    @Inject
    lateinit var consentManagementPlatformFactory: ConsentManagementPlatformFactory

    /**
     * Read from a boolean resource in onCreate; on tablets the drawer toggle skips syncState.
     */
    private var tabletLayout = false

    lateinit var navController: NavController

    /**
     * Wraps the app share intent in the system chooser and records a share event right after
     * starting it, whether or not the user then picks a target.
     */
    private fun startShareChooser() {
        val intent = sharingService.getAppShareIntent()

        // add chooser intent to show android system share screen
        val sharingChooserTitle = getString(ResourceIds.share_chooser_title)
        startActivity(Intent.createChooser(intent, sharingChooserTitle))

        trackingManager.trackAction(ShareEvent())
    }

    /**
     * The logo is shown only for fullscreen, left-aligned when swiped and centered otherwise, and
     * the title is cleared so it cannot sit beside the logo; with isFullscreen false the logo is
     * hidden and the title is left alone.
     */
    private fun applyToolbarLayout(isFullscreen: Boolean, isSwiped: Boolean) {
        val toolbar = binding.toolbar
        val toolbarLogo = toolbar.findViewById<View>(IdResources.toolbar_logo)
        toolbarLogo.isVisible = isFullscreen
        if (isFullscreen) {
            val toolbarLlp = toolbarLogo.layoutParams as Toolbar.LayoutParams
            toolbarLlp.gravity = if (isSwiped) Gravity.LEFT else Gravity.CENTER_HORIZONTAL
            toolbarLogo.layoutParams = toolbarLlp

            // Remove title since we are setting logo
            toolbar.title = null
        }
    }

    /**
     * Returns true only when the drawer was open and a close was requested, which handleActionUrl
     * uses as its consumed result.
     */
    override fun closeDrawer(): Boolean {
        val drawer = binding.drawer
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START)
            return true
        }
        return false
    }

    override fun disableDrawer() {
        drawerEnabled = false
        updateDrawerState()
    }

    /**
     * Makes the toolbar transparent and click-through, or restores its opaque, scrolling appearance.
     */
    override fun setToolbarClickThrough(clickThrough: Boolean) {
        val toolbar = binding.toolbar
        val appbarLayout = binding.layoutAppbar
        val appBarContainerLayoutParams = binding.appBarContainer.layoutParams as CoordinatorLayout.LayoutParams

        toolbar.clickThrough = clickThrough
        if (clickThrough) {
            appbarLayout.post {
                resetAppBarElevation(appbarLayout)
            }
            appBarContainerLayoutParams.behavior = null
            binding.bottomBar.isVisible = false
            toolbar.setBackgroundColor(Color.TRANSPARENT)
            binding.statusBarHelper.hide()
            binding.drawer.setStatusBarBackground(ColorDrawable(Color.TRANSPARENT))
            binding.drawer.invalidate()
        } else {
            val heightInDP = 4
            val heightInPixels: Int = (resources.displayMetrics.density * heightInDP).toInt()

            appbarLayout.post {
                setAppBarElevation(appbarLayout, elevation = heightInPixels)
            }
            appBarContainerLayoutParams.behavior = AppBarLayout.ScrollingViewBehavior()
            val colorFrom = ContextCompat.getColor(this, ColorIds.toolbar_background)
            // An alpha of 1.0 makes the resource colour fully opaque even if the resource has
            // transparency.
            toolbar.setBackgroundColor(ColorUtils.withAlpha(colorFrom, 1.0f))
            binding.bottomBar.isVisible = true
            binding.statusBarHelper.show()
        }
    }

    /**
     * Does nothing without a support action bar; otherwise it rebuilds the options menu and drops
     * the scrolling behavior so the app bar stops tracking content scroll.
     */
    override fun resetToolbarScroll() {
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.invalidateOptionsMenu()
            val params = binding.appBarContainer.layoutParams
            if (params is CoordinatorLayout.LayoutParams) {
                params.behavior = null
            }
        }
    }

    /**
     * An open, unlocked drawer absorbs the back press. Otherwise super.onBackPressed is called
     * directly, because this activity's onBackPressed calls back into this method and would
     * recurse. A transition other than NONE fades the incoming screen in and plays the mapped exit
     * animation.
     */
    protected fun navigateBackWithTransition(transitionType: TransitionType) {
        val drawer = binding.drawer
        val drawerAvailable = drawer.getDrawerLockMode(Gravity.START) == DrawerLayout.LOCK_MODE_UNLOCKED
        val drawerOpened = drawer.isDrawerOpen(Gravity.START)
        if (drawerAvailable && drawerOpened) {
            drawer.closeDrawer(Gravity.START)
        } else {
            super.onBackPressed()
            if (transitionType != TransitionType.NONE) {
                val transitionAnimRes = ActivityUtils.getTransitionAnimRes(transitionType)
                overridePendingTransition(android.R.anim.fade_in, transitionAnimRes)
            }
        }
    }

    /**
     * The first hide is posted rather than run at once, and the listener keeps re-hiding the
     * status bar after it reappears until exitImmersiveMode removes it.
     */
    override fun enableImmersiveMode() {
        binding.statusBarHelper.hide()
        val decorView = window?.decorView

        if (decorView != null) {
            handler.post {
                hideSystemUi(decorView)
            }

            decorView.setOnSystemUiVisibilityChangeListener { visibility: Int ->
                onSystemUiVisibilityChanged(
                    this,
                    decorView,
                    visibility
                )
            }
        }
    }

    /**
     * The drawer opens only if the toggle shows the drawer indicator, the drawer is unlocked and
     * it is closed; every other case is treated as back, which still closes an open drawer through
     * navigateBackWithTransition.
     */
    protected fun handleHomeButton() {
        val drawerToggleEnabled = drawerToggle?.isDrawerIndicatorEnabled ?: false
        val drawer = binding.drawer
        val drawerAvailable = drawer.getDrawerLockMode(Gravity.START) == DrawerLayout.LOCK_MODE_UNLOCKED
        val drawerOpened = drawer.isDrawerOpen(Gravity.START)
        if (drawerToggleEnabled && drawerAvailable && !drawerOpened) {
            drawer.openDrawer(Gravity.START)
        } else {
            onBackPressed()
        }
    }

    /**
     * Needs drawerToggle to exist before syncState, which onContentChanged ensures by calling
     * setupDrawerToggle first. The title display is turned off here, and the logo starts hidden.
     */
    protected fun setupToolbar() {
        val toolbar = binding.toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(false)
        }
        configureToolbar(isFullscreen = false, isSwiped = true)

        if (!tabletLayout) {
            drawerToggle?.syncState()
        }
    }

    /**
     * Both open and close rebuild the options menu so menu items can match the drawer state; only
     * opening records a tracking view event.
     */
    protected fun setupDrawerToggle() {
        val drawer = binding.drawer
        val drawerToggle = object : ActionBarDrawerToggle(
            this, drawer, ResourceIds.drawer_open, ResourceIds.drawer_close
        ) {
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                val activity = this@PurpleAppMenuBaseActivity
                activity.invalidateOptionsMenu()
                if (!isTabletLayout()) {
                    syncState()
                }
                trackingManager.trackView(DrawerOpenedEvent())
            }

            override fun onDrawerClosed(view: View) {
                super.onDrawerClosed(view)
                val activity = this@PurpleAppMenuBaseActivity
                activity.invalidateOptionsMenu()
                if (!isTabletLayout()) {
                    syncState()
                }
            }
        }
        drawerToggle.drawerArrowDrawable.color = ContextCompat.getColor(this, ColorIds.toolbar_icon)
        drawer.addDrawerListener(drawerToggle)
        this.drawerToggle = drawerToggle
    }

    fun isTabletLayout(): Boolean {
        return tabletLayout
    }

    /**
     * Dialog results are forwarded only when the current fragment implements the listener;
     * otherwise they are dropped.
     */
    override fun onDialogResult(fragment: DialogFragment, requestCode: Int) {
        if (activeFragmentOrNull() is DialogResultListener) {
            (activeFragmentOrNull() as DialogResultListener).onDialogResult(fragment, requestCode)
        }
    }

    /**
     * Returns false when the drawer is already open, so an open request on an open drawer is not
     * reported as consumed.
     */
    open fun openDrawer(): Boolean {
        val drawer = binding.drawer
        if (!drawer.isDrawerOpen(Gravity.START)) {
            drawer.openDrawer(Gravity.START)
            return true
        }
        return false
    }

    /**
     * Each branch acts on the state it has just checked, so in both cases the result is true.
     */
    open fun toggleDrawer(): Boolean {
        return if (binding.drawer.isDrawerOpen(Gravity.START)) closeDrawer() else openDrawer()
    }

    override fun unlockDrawer() {
        binding.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START)
        updateDrawerState()
    }

    override fun enableDrawer() {
        drawerEnabled = true
        updateDrawerState()
    }

    override fun exitImmersiveMode() {
        binding.statusBarHelper.show()
        val decorView = window?.decorView
        if (decorView != null) {
            decorView.setOnSystemUiVisibilityChangeListener(null)
            handler.removeCallbacksAndMessages(null)
            decorView.systemUiVisibility = 0
        }
    }

    /**
     * Re-resolves the action bar size attribute, which can differ by orientation or screen size;
     * for example 56 dp at a density of 3.0 sets the toolbar height to 168 px.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val toolbar = binding.toolbar
        val tv = TypedValue()
        theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)
        val toolbarHeight = tv.getDimension(resources.displayMetrics).toInt()

        toolbar.updateLayoutParams {
            height = toolbarHeight
        }
    }

    /**
     * Runs inside setContentView, so by this point binding has already been assigned in onCreate.
     */
    override fun onContentChanged() {
        super.onContentChanged()
        setupDrawerToggle()
        setupToolbar()
    }

    /**
     * The nav host fragment must be in the inflated layout, or the cast fails. The navigation icon
     * block runs only when the toolbar already has an icon: tablets get a fixed drawable, other
     * layouts get the theme's toolbar icon tint.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPurpleBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ActivityUtils.applyDarkStatusBar(this, color = 0)
        navController = (
            supportFragmentManager.findFragmentById(IdResources.nav_host_fragment) as NavHostFragment
            ).navController
        tabletLayout = resources.getBoolean(BooleanResourceIds.is_tablet)
        binding.toolbar.navigationIcon?.let {
            (it.callback as? ImageButton)?.id = IdResources.toolbar_navigation_button
            if (tabletLayout) {
                binding.toolbar.setNavigationIcon(DrawableIds.navigation_icon)
            } else {
                binding.toolbar.setNavigationIconTint(ContextCompat.getColor(this, ColorIds.toolbar_icon))
            }
        }
    }

    /**
     * Unregisters here as well as in onStop, so no registration is left once the activity is
     * destroyed, along with the visibility listener that holds a reference to this activity.
     */
    override fun onDestroy() {
        actionUrlManager.removeActionUrlHandler(this)
        window?.decorView?.setOnSystemUiVisibilityChangeListener(null)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            handleHomeButton()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Action URLs reach this activity only while it is started.
     */
    override fun onStart() {
        super.onStart()
        actionUrlManager.addActionUrlHandler(this)
    }

    override fun onStop() {
        actionUrlManager.removeActionUrlHandler(this)
        super.onStop()
    }

    override fun getToolbar(): Toolbar? {
        return binding.toolbar
    }

    override fun lockDrawer() {
        binding.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START)
        updateDrawerState()
    }

    override fun refreshActionBar() {
        supportActionBar?.show()
    }

    override fun configureToolbar(isFullscreen: Boolean, isSwiped: Boolean) {
        applyToolbarLayout(isFullscreen, isSwiped)
    }

    /**
     * Exposes the same lazily built flow on every read.
     */
    override val supportedActionUrls: StateFlow<List<Pattern>>
        get() = supportedActionUrlsLazy.value

    /**
     * Runs on the main dispatcher because every branch touches views or navigation. Share patterns
     * are tried first and still need the share config to be on. The drawer patterns and the
     * consent-settings pattern come next, in order, and the first match wins. A drawer URL counts
     * as consumed only if the drawer state changed.
     */
    override suspend fun handleActionUrl(actionUrl: ActionUrl): Boolean {
        return withContext(Dispatchers.Main) {
            var consumed = false

            val drawerOpenMatcher = MenuPatterns.DRAWER_OPEN.matcher(actionUrl.actionUri.toString())
            val drawerCloseMatcher = MenuPatterns.DRAWER_CLOSE.matcher(actionUrl.actionUri.toString())
            val drawerToggleMatcher = MenuPatterns.DRAWER_TOGGLE.matcher(actionUrl.actionUri.toString())
            val cmpSettingsMatcher = MenuPatterns.CMP_SETTINGS.matcher(actionUrl.actionUri.toString())
            val shareActionViewMatcher = MenuPatterns.CUSTOM_SHARE_JS.matcher(actionUrl.actionUri.toString())
            val shareActionViewMatcher2 = MenuPatterns.CUSTOM_SHARE_INAPP.matcher(actionUrl.actionUri.toString())

            if ((shareActionViewMatcher.matches() || shareActionViewMatcher2.matches()) && appConfigurationManager.shouldShowShareActionView()) {
                startShareChooser()
                consumed = true
            } else if (drawerOpenMatcher.matches()) {
                consumed = openDrawer()
            } else if (drawerCloseMatcher.matches()) {
                consumed = closeDrawer()
            } else if (drawerToggleMatcher.matches()) {
                consumed = toggleDrawer()
            } else if (cmpSettingsMatcher.matches()) {
                navController.navigate(NavGraphDirections.actionCmpSettings())
                consumed = true
            }
            consumed
        }
    }

    /**
     * Unlocked and enabled shows the drawer indicator and the up button. Unlocked and disabled
     * shows neither. Locked hides the indicator but keeps the up button, so it acts as a back
     * arrow.
     */
    protected open fun updateDrawerState() {
        val drawerAvailable = binding.drawer.getDrawerLockMode(Gravity.START) == DrawerLayout.LOCK_MODE_UNLOCKED
        val drawerOn = drawerAvailable && drawerEnabled
        drawerToggle?.isDrawerIndicatorEnabled = drawerOn
        supportActionBar?.setDisplayHomeAsUpEnabled(drawerOn || !drawerAvailable)
    }

    override fun onBackPressed() {
        navigateBackWithTransition(TransitionType.NONE)
    }

    override fun setToolbarTitle(title: String?) {
        binding.toolbar.title = title
    }

    override fun setActionBarOverlay(overlay: Boolean) = setToolbarClickThrough(overlay)

    override fun setActionBarLogo(show: Boolean, leftAligned: Boolean) = configureToolbar(show, leftAligned)

    override fun setDrawerLocked(locked: Boolean) = if (locked) lockDrawer() else unlockDrawer()

    /**
     * The enable or disable call already sets the up button through updateDrawerState; the line
     * after it overrides that with backEnabled or drawerEnabled.
     */
    override fun setNavigationState(backEnabled: Boolean, drawerEnabled: Boolean) {
        if (drawerEnabled) enableDrawer() else disableDrawer()
        supportActionBar?.setDisplayHomeAsUpEnabled(backEnabled || drawerEnabled)
    }

    /**
     * Pops the back stack back to the graph's start destination and keeps that destination on the
     * stack, since inclusive is false.
     */
    override fun showStartDestination() {
        navController.popBackStack(navController.graph.startDestination, false)
    }
}
