/*
 * Shows a WebView-based onboarding page and lets that page close it through a JavaScript interface
 * registered as "_onboarding". The binding and WebView are set up in onViewReady and destroyed in
 * onPrepareSave, and closeOnboarding posts through that WebView, so it only works while the
 * binding is set. On close, the view model records the show-again choice and the fragment pops
 * itself. For an app-start run it then marks the activity's startup phases done and either
 * navigates to entitlement login or sends a home action URL. The fragment listens for metadata
 * only between onStart and onStop.
 */
package com.raltalor.purple.android.ui.onboarding

import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.navigation.NavigationDirections as MainGraphDirections
import com.raltalor.purple.android.R
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.MainActivityViewModel
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.actionurls.toActionUrl
import com.raltalor.purple.android.entitlement.EntitlementManager
import com.raltalor.purple.android.entitlement.LoginMode
import com.raltalor.purple.android.kiosk.KioskContext
import com.raltalor.purple.android.ui.ActionBarConfig
import com.raltalor.purple.android.ui.TrackingBaseFragment
import com.raltalor.purple.android.ui.web.PurpleWebViewContext
import kioskconfig.KioskConfigurationManager
import databinding.OnboardingFragmentBinding
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.logging.CompanionBase
import metadata.MetadataManager
import onboarding.OnboardingFragmentArgs
import com.raltalor.purple.android.ui.onboarding.OnboardingJavascriptInterface
import onboarding.OnboardingManager
import com.raltalor.purple.android.ui.onboarding.TrackedScreen
import app.issue.GenericViewModelFactory

/**
 * Fragment implementation for WebView based onboarding
 *
 * The onboarding is either shown on app start or opened manually, which is reported in the
 * tracking parameters.
 */
class HtmlOnboardingFragment : TrackingBaseFragment(R.layout.onboarding_fragment), TrackedScreen,
    MetadataManager.MetadataListener {

    /**
     * Activity-scoped and shared with the activity; continueStart reports startup phase progress
     * through it.
     */
    private val activityViewModel: MainActivityViewModel by activityViewModels()

    /**
     * ViewModel factory to create an instance of the ViewModel.
     */
    @Inject
    lateinit var viewModelFactory: GenericViewModelFactory<HtmlOnboardingFragmentViewModel>

    /**
     * Context used to initialize the onboarding web view
     */
    @Inject
    lateinit var purpleWebViewContext: PurpleWebViewContext

    @Inject
    lateinit var onboardingManager: OnboardingManager

    @Inject
    lateinit var entitlementManager: EntitlementManager

    @Inject
    lateinit var analyticsTracker: KioskConfigurationManager

    @Inject
    lateinit var kioskContext: KioskContext

    @Inject
    lateinit var actionUrlManager: ActionUrlManager

    @Inject
    lateinit var metadataManager: MetadataManager

    private val navArgs by navArgs<OnboardingFragmentArgs>()

    /**
     * Lazy so the factory is read only after injectComponent has filled it; touching it earlier
     * throws UninitializedPropertyAccessException.
     */
    private val viewModel: HtmlOnboardingFragmentViewModel by lazy {
        ViewModelProvider(
            this,
            viewModelFactory
        ).get(HtmlOnboardingFragmentViewModel::class.java)
    }

    /**
     * Null outside the view's lifetime: set in onViewReady, cleared in onPrepareSave.
     */
    private var binding: OnboardingFragmentBinding? = null
    /**
     * Throws IllegalStateException if used while binding is null, for example when closeOnboarding
     * arrives after onPrepareSave.
     */
    private val requireBinding: OnboardingFragmentBinding
        get() = checkNotNull(binding)

    private val javascriptInterface by lazy { OnboardingJavascriptInterface(this) }

    companion object : CompanionBase() {
        init {
            // Runs once, when the companion is first initialized, before any CookieManager use in
            // onViewReady; it lets file-scheme pages keep cookies.
            CookieManager.setAcceptFileSchemeCookies(true)
        }
    }

    /**
     * Hides the action bar and locks the app menu, so the user can only leave through the page's
     * close call.
     */
    override val actionBarConfig get() = ActionBarConfig(
        actionBarTitle = null,
        overlayActionBar = false,
        lockAppMenu = true,
        showActionBar = false,
        showActionBarLogo = false,
        centeredActionBarLogo = false,
        showStatusBar = true
    )

    /**
     * For example, isManual true gives {"onboarding_mode": "manual"}, and false gives "appstart".
     */
    override fun getTrackingParameters(): Map<String, String> =
        mapOf("onboarding_mode" to if (navArgs.isManual) "manual" else "appstart")

    override fun injectComponent(component: AppComponent) {
        component.inject(this)
    }

    //region MetadataListener
    override fun onStart() {
        super.onStart()
        metadataManager.addMetadataListener(this)
    }

    override fun onStop() {
        metadataManager.removeMetadataListener(this)
        super.onStop()
    }
    //endregion

    //region LifeCycle management
    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        super.onViewReady(view, savedInstanceState)
        binding = OnboardingFragmentBinding.bind(view)
        with(requireBinding.webView) {
            //make sure cookies can be handled
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            // Third-party cookies are enabled per WebView, which is why the WebView itself is
            // passed.
            cookieManager.setAcceptThirdPartyCookies(this, true)

            init(purpleWebViewContext)
            // Action URLs passed to handleActionUrl by the onboarding page are only logged, not handled.
            actionUrlManager = NoopActionUrlManager(actionUrlManager)
            // The page reaches javascriptInterface as window._onboarding, and that interface calls
            // closeOnboarding.
            addJavascriptInterface(javascriptInterface, "_onboarding")
            settings.setSupportMultipleWindows(true)
            settings.setSupportZoom(true)
            loadUrl(viewModel.onboardingUrl)
        }
    }

    override fun onPrepareSave() {
        super.onPrepareSave()
        // Destroy the WebView before dropping the binding, because nothing else holds it
        // afterwards.
        binding?.webView?.destroy()
        binding = null
    }
    //endregion

    //region TrackedScreen
    override fun closeOnboarding(showAgain: Boolean) {
        logger.info { "closeOnboarding[showAgain=$showAgain]" }
        // JavaScript interface calls come in on a WebView background thread, so posting moves the
        // view model update and navigation onto the UI thread.
        requireBinding.webView.post {
            viewModel.applyShowAgain(showAgain)
            continueStart()
        }
    }
    //endregion

    private fun continueStart() {
        // Remove Onboarding Fragment
        findNavController().popBackStack()

        // Manual runs only pop this fragment; only app-start runs must move the startup sequence
        // forward.
        if (navArgs.isManual.not()) {
            activityViewModel.markRemotePhaseDone()

            if (entitlementManager.isLoggedIn) {
                // When logged in, only the remote phase is marked here; the modules and tracking
                // markers are not set by this method.
                findNavController().navigate(MainGraphDirections.entitlementLogin(LoginMode.APP_START_LOGIN))
            } else {
                // handleActionUrl suspends, so the phase markers run in order inside a coroutine
                // tied to the activity's lifecycle: this fragment is already being removed.
                requireActivity().lifecycleScope.launch {
                    activityViewModel.markModulesPhaseDone()
                    actionUrlManager.handleActionUrl("purple://app/home/open".toActionUrl())
                    activityViewModel.markTrackingDone()
                }
            }
        }
    }
}
