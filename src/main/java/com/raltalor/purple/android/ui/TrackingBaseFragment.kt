/*
 * Base screen fragment with a fixed lifecycle. It injects in onAttach and builds its
 * ActionBarDelegate in onCreate. It runs onCustomViewCreated and then onViewReady in
 * onViewCreated, refreshes the bar and tracks a view in each onResume, and unregisters the
 * delegate in onDestroy. onPrepareSave runs before the view is destroyed, and onSaveExtraState
 * after the fragment state is saved.
 */
package com.raltalor.purple.android.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.PurpleBaseActivity2
import com.raltalor.purple.android.tracking.TrackingDispatcher
import com.raltalor.purple.android.ui.web.tracking.TrackingJavaScriptInterface.ViewEvent
import java.util.Locale
import javax.inject.Inject

/**
 * Base of the app's screens: gets its dependencies from the activity's component when attached,
 * applies the screen's [actionBarConfig] through an [ActionBarDelegate] and offers
 * [onCustomViewCreated], [onPrepareSave] and [onSaveExtraState] as the hooks around its view.
 */
abstract class TrackingBaseFragment(@LayoutRes contentLayoutId: Int = 0) :
    Fragment(contentLayoutId), ActionBarDelegate.ActionBarDelegateHost {

    /**
     * Must be set by the subclass's injectComponent, or onResume fails on the uninitialized
     * lateinit.
     */
    @Inject
    lateinit var trackingManager: TrackingDispatcher

    /**
     * Made in onCreate and used until onDestroy; reading it before onCreate throws.
     */
    private lateinit var actionBarDelegate: ActionBarDelegate

    protected abstract fun injectComponent(component: AppComponent)

    /**
     * The cast requires the host activity to implement PurpleBaseActivity2.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        injectComponent((requireActivity() as PurpleBaseActivity2).activityComponent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        actionBarDelegate = ActionBarDelegate(this, this)
        // The saved state is passed on, so the delegate can restore its back-stack handling after
        // recreation.
        actionBarDelegate.registerBackStackListener(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onCustomViewCreated(view, savedInstanceState)
        // Runs after onCustomViewCreated, so it can rely on the views bound there.
        onViewReady(view, savedInstanceState)
    }

    /** Called once the screen's view exists; bind views here. */
    open fun onCustomViewCreated(view: View, savedInstanceState: Bundle?) {
    }

    /** Called after [onCustomViewCreated], once the view is set up. */
    open fun onViewReady(view: View, savedInstanceState: Bundle?) {
    }

    /** Parameters that describe how the screen was opened, for the tracking of the screen. */
    open fun getTrackingParameters(): Map<String, String> = emptyMap()

    /**
     * Each time the screen shows, its view is tracked under the screen's class name, with its
     * [getTrackingParameters] as the view's attributes (keys in capitals, as the templates read them).
     */
    override fun onResume() {
        super.onResume()
        // The bar is reapplied on every resume, so a screen coming back over another one regains
        // its own bar settings.
        actionBarDelegate.refreshActionBarOnResume()
        trackingManager.trackView(ViewEvent(javaClass.simpleName).apply {
            // Keys are uppercased with Locale.ROOT, so the result does not depend on the device
            // language; {"issueId" to "42"} becomes ISSUEID = 42.
            getTrackingParameters().forEach { (key, value) -> setAttribute(key.uppercase(Locale.ROOT), value) }
        })
    }

    /** Called before the view is destroyed; drop references to the view here. */
    open fun onPrepareSave() {
    }

    /** Called when the screen's state is saved; put what the screen keeps beside its fragment state. */
    open fun onSaveExtraState(outState: Bundle) {
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Runs after super, so extra entries sit beside the fragment's own saved state.
        onSaveExtraState(outState)
    }

    override fun onDestroyView() {
        // Runs before super.onDestroyView, while the view still exists.
        onPrepareSave()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy, so the listener is not left attached to the back
        // stack after the fragment is gone.
        actionBarDelegate.unregisterBackStackListener()
        super.onDestroy()
    }
}
