/*
 * Hosts an HTML entitlement login page in a web view and turns the view model's output into UI
 * actions. onCustomViewCreated binds the layout, configures the web view and restores saved page
 * state, then starts three collectors: loading flags toggle the progress container, states load
 * the entitlement URL, and events navigate home, finish the activity or continue to the kiosk.
 * Back presses from both the key listener and the handler interface go to the view model.
 * onPrepareSave captures the web view state before destroying it and clearing the binding, and
 * onSaveExtraState then writes that captured bundle.
 */
package com.raltalor.purple.android.ui.entitlement

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.MainActivityViewModel
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.actionurls.toActionUrl
import com.raltalor.purple.android.entitlement.FilteringActionUrlManager
import com.raltalor.purple.android.entitlement.LoginMode
import com.raltalor.purple.android.viewModelFactory as factoryOf
import com.raltalor.purple.android.kiosk.PurpleKioskContext
import com.raltalor.purple.android.menu.AppMenuManager
import com.raltalor.purple.android.ui.ActionBarConfig
import com.raltalor.purple.android.ui.TrackingBaseFragment
import com.raltalor.purple.android.ui.entitlement.HtmlEntitlementLoginFragmentViewModel.Event.Close
import com.raltalor.purple.android.ui.entitlement.HtmlEntitlementLoginFragmentViewModel.Event.ContinueToKiosk
import com.raltalor.purple.android.ui.entitlement.HtmlEntitlementLoginFragmentViewModel.Event.NavigateHome
import com.raltalor.purple.android.ui.entitlement.HtmlEntitlementLoginFragmentViewModel.State.Idle
import com.raltalor.purple.android.ui.entitlement.HtmlEntitlementLoginFragmentViewModel.State.LoadUrl
import com.raltalor.purple.android.ui.entitlement.HtmlEntitlementLoginFragmentViewModel.State.Loading
import com.raltalor.purple.android.ui.web.DisplayMode
import com.raltalor.purple.android.ui.web.OnBackPressedHandler
import com.raltalor.purple.android.ui.web.PurpleWebViewContext
import databinding.FragmentBinding
import util.exhaustive
import helpers.LoginStateHelper
import javax.inject.Inject
import app.logging.CompanionBase
import com.raltalor.purple.android.R.style as AppTheme
import com.raltalor.purple.android.R.layout as LayoutIds
import com.raltalor.purple.android.R.string as ResourceIds

/**
 * [TrackingBaseFragment] showing a webview hosting an HTML based entitlement.
 *
 * The [LoginMode] from the [navArgs] is passed to the injected [viewModelFactory] to create the view model.
 */
class HtmlEntitlementLoginFragment : TrackingBaseFragment(LayoutIds.entitlement_login),
    OnBackPressedHandler, View.OnKeyListener {

    companion object : CompanionBase()

    @Inject
    lateinit var viewModelFactory: LoginViewModelFactory

    @Inject
    lateinit var purpleWebViewContext: PurpleWebViewContext

    private val navArgs: HtmlEntitlementLoginFragmentArgs by navArgs()
    private val viewModel: HtmlEntitlementLoginFragmentViewModel by viewModels {
        factoryOf {
            // navArgs is read lazily, only when viewModel is first accessed, so the arguments must
            // be available by then.
            viewModelFactory.create(this.navArgs.loginMode)
        }
    }
    private val mainActivityViewModel: MainActivityViewModel by activityViewModels()

    @Inject
    lateinit var actionUrlManager: ActionUrlManager

    @Inject
    lateinit var appMenuManager: AppMenuManager

    @Inject
    lateinit var kioskContext: PurpleKioskContext

    /**
     * Set in onCustomViewCreated and cleared in onPrepareSave; getBinding throws while it is null.
     */
    private var binding: FragmentBinding? = null

    /**
     * Holds the currently shown JavaScript alert so onPrepareSave can dismiss it; the button and
     * cancel handlers reset it to null.
     */
    private var alertDialog: AlertDialog? = null

    /**
     * Web view state captured in onPrepareSave, used by onSaveExtraState once no web view is
     * bound.
     */
    private var webViewState: Bundle? = null

    override val actionBarConfig: ActionBarConfig
        get() = ActionBarConfig(false, isHidden = true)

    override fun injectComponent(component: AppComponent) {
        component.inject(this)
    }

    override fun onResume() {
        super.onResume()
        getBinding().webView.requestFocus()
        // Sent on every resume, so returning to this screen records the open event again.
        appMenuManager.trackEvent("purple://kiosk/entitlement/login/open")
    }

    override fun onCustomViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onCustomViewCreated(view, savedInstanceState)
        binding = FragmentBinding.bind(view)
        // The key listener is set on both the root view and the web view, so back is caught
        // whichever one holds focus.
        view.setOnKeyListener(this)

        val webView = getBinding().webView
        webView.webChromeClient = AlertChromeClient()
        webView.setOnKeyListener(this)
        webView.addListener(this)
        webView.init(purpleWebViewContext)
        // Tells the page its mode: RELOGIN gives "relogin", every other LoginMode gives "login".
        webView.metadataJavaScriptInterface.setValue(
            key = "entitlement_login_mode",
            value = when (navArgs.loginMode) {
                LoginMode.RELOGIN -> "relogin"
                else -> "login"
            }
        )
        // wrap the web view's action url manager so that action urls get filtered
        webView.actionUrlManager = FilteringActionUrlManager(webView.actionUrlManager)
        webView.settings.setSupportMultipleWindows(true)
        // show the web view modal, without progress bar and close button
        webView.applyDisplaySettings(
            DisplayMode.MODAL,
            false,
            false,
            true,
        )

        // Restoring here gives the web view a URL, so a later LoadUrl state does not reload the
        // page in loadUrlIfNotLoaded.
        savedInstanceState?.let {
            webView.restoreState(it)
        }
        // Each collector is tied to the view lifecycle and only runs while started, so it stops
        // when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.loading.collect(::setProgressVisible)
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.state.collect { state ->
                when (state) {
                    Idle -> Unit
                    // Idle leaves the progress container as it is; only Loading forces it visible
                    // here.
                    Loading -> setProgressVisible(true)
                    is LoadUrl -> loadUrlIfNotLoaded(state.url)
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.events.collect { event ->
                logger().debug { "ViewModel event: $event" }
                when (event) {
                    NavigateHome -> navigateHomeIfNeeded()
                    // Close finishes the whole activity, not just this fragment.
                    Close -> requireActivity().finish()
                    ContinueToKiosk -> continueToKiosk()
                }.exhaustive
            }
        }
    }

    override fun onPrepareSave() {
        super.onPrepareSave()
        alertDialog?.dismiss()
        alertDialog = null
        // The web view state is kept here before the web view is destroyed and detached;
        // onSaveExtraState writes the kept state while no web view is bound.
        binding?.webView?.let { webView -> webViewState = Bundle().apply { webView.saveState(this) } }
        binding?.webView?.destroy()
        binding?.webView?.removeListener(this)
        binding = null
    }

    override fun onSaveExtraState(outState: Bundle) {
        super.onSaveExtraState(outState)
        val webView = binding?.webView
        // With a bound web view its current state is written directly; otherwise the bundle
        // captured in onPrepareSave is copied in, and nothing is written if neither exists.
        if (webView != null) webView.saveState(outState) else webViewState?.let { outState.putAll(it) }
    }

    /**
     * Opens the home screen unless [LoginStateHelper.isLoggedIn] returns true.
     */
    suspend fun navigateHomeIfNeeded() {
        // Opens home only when not logged in; a logged-in user stays on the current screen.
        if (!LoginStateHelper.of(this).isLoggedIn()) {
            actionUrlManager.handleActionUrl("purple://app/home/open".toActionUrl())
        }
    }

    private suspend fun continueToKiosk() {
        LoginStateHelper.of(this).isLoggedIn()
        // Steps run in this order: modules phase marked done, home opened, then tracking marked
        // done.
        mainActivityViewModel.markModulesPhaseDone()
        actionUrlManager.handleActionUrl("purple://app/home/open".toActionUrl())
        mainActivityViewModel.markTrackingDone()
    }

    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        // Only the key-up of back is consumed; the key-down returns false, so one press triggers a
        // single onBackPressed call.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            viewModel.onBackPressed()
            return true
        }

        return false
    }

    override fun onBackPressed() {
        viewModel.onBackPressed()
    }

    private fun loadUrlIfNotLoaded(url: String) {
        // A null URL means nothing has been loaded or restored yet; for example, a second LoadUrl
        // emission after the page is shown is ignored.
        if (getBinding().webView.url == null) {
            getBinding().webView.loadUrl(url)
        }
    }

    private fun setProgressVisible(isVisible: Boolean) {
        getBinding().containerProgress.isVisible = isVisible
    }

    /**
     * Throws IllegalStateException before onCustomViewCreated or after onPrepareSave has cleared
     * the binding.
     */
    private fun getBinding() = checkNotNull(binding)

    inner class AlertChromeClient : WebChromeClient() {
        // Returning true tells the web view the app handles the alert; the page's script waits
        // until result is confirmed by OK or cancelled by dismissing.
        override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
            context?.let { context ->
                alertDialog = AlertDialog.Builder(context, AppTheme.dialog)
                    .setTitle(ResourceIds.alertTitle)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        result.confirm()
                        alertDialog = null
                    }
                    .setOnCancelListener {
                        result.cancel()
                        alertDialog = null
                    }
                    .show()
            }
            return true
        }
    }
}
