/*
 * Runs the startup gate chain before the app opens. It checks the configuration, shows a snapshot
 * notice and then a test-release notice, and waits on app initialization progress. It then fetches
 * the app status and acts on the result: a status error screen, a blocking dialog, a forced update
 * through Play in-app updates, or the consent flow followed by navigation to onboarding, login or
 * home. Each gate that opens a dialog returns and stops the chain, and onDialogResult restarts it
 * at the next gate for the info and test-release dialogs. All steps run in view-lifecycle
 * coroutines launched when resumed, and they use the binding held between onCustomViewCreated and
 * onPrepareSave.
 */
package com.raltalor.purple.android.ui.splash

import android.animation.ObjectAnimator
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.ktx.requestAppUpdateInfo
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.MainActivityViewModel
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.actionurls.toActionUrl
import com.raltalor.purple.android.config.AppConfigManager
import com.raltalor.purple.android.consent.ConsentManagementPlatform
import com.raltalor.purple.android.consent.ConsentUiEvent
import com.raltalor.purple.android.core.startup.AppInitializationManager
import com.raltalor.purple.android.core.startup.tasks.InitializeAppStatus
import com.raltalor.purple.android.entitlement.EntitlementManager
import com.raltalor.purple.android.entitlement.LoginMode
import com.raltalor.purple.android.kiosk.KioskContext
import com.raltalor.purple.android.resources.PurpleAppResourcesManager
import com.raltalor.purple.android.status.AppGuardResponse
import com.raltalor.purple.android.status.AppGuardResponseCode
import com.raltalor.purple.android.status.AppStatusChecker
import com.raltalor.purple.android.status.AppStatusManager
import com.raltalor.purple.android.ui.ActionBarConfig
import com.raltalor.purple.android.ui.TrackingBaseFragment
import databinding.SplashBinding
import app.ui.DialogResultListener
import javax.inject.Inject
import kioskconfig.KioskConfigurationManager
import kotlinx.coroutines.launch
import mu.KLogging
import onboarding.OnboardingManager
import com.raltalor.purple.android.R.bool as BooleanResourceIds
import com.raltalor.purple.android.R.layout as LayoutIds
import com.raltalor.purple.android.R.string as ResourceIds

/**
 * Implements DialogResultListener so that the startup dialogs it shows as child fragments can
 * report back and resume the check chain.
 */
class SplashFragment :
        TrackingBaseFragment(LayoutIds.fragment_splash),
        DialogResultListener {

    @Inject
    lateinit var kioskContext: KioskContext

    @Inject
    lateinit var appStatusChecker: AppStatusChecker

    @Inject
    lateinit var appInitializationManager: AppInitializationManager

    @Inject
    lateinit var consentManagementPlatform: ConsentManagementPlatform

    @Inject
    lateinit var onboardingManager: OnboardingManager

    @Inject
    lateinit var entitlementManager: EntitlementManager

    @Inject
    lateinit var startupHelper: KioskConfigurationManager

    /**
     * Set in onCustomViewCreated and cleared in onPrepareSave; the binding getter below throws if
     * it is read outside that window.
     */
    private var _binding: SplashBinding? = null

    @Inject
    lateinit var appStatusManager: AppStatusManager

    @Inject
    lateinit var actionUrlManager: ActionUrlManager

    @Inject
    lateinit var appConfigurationManager: AppConfigManager

    @Inject
    lateinit var appResourcesManager: PurpleAppResourcesManager

    /**
     * Created lazily, so the Play update manager is only built when a required update reaches the
     * Play Store check, and requireActivity is only called then.
     */
    private val appUpdateManager by lazy { AppUpdateManagerFactory.create(requireActivity()) }

    private val mainViewModel: MainActivityViewModel by activityViewModels()

    private val binding: SplashBinding
        get(): SplashBinding = _binding!!

    /**
     * Nested class with no reference to the fragment; it holds only the image view it shifts.
     */
    class SplashLayoutListener(private val imageView: ImageView) : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            view: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            // Applies only on API 23 through 30. Example: a top inset of 72 px and a bottom inset
            // of 48 px give diff 24, so the image moves up by 12 px.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                /*
                 * Shift the image by half the difference between the top and bottom system window insets.
                 */
                val insets = view.rootWindowInsets
                val diff = insets.systemWindowInsetTop - insets.systemWindowInsetBottom
                imageView.translationY = -diff / 2.0f
            }
            // While the view is detached the listener stays registered, so the next layout pass
            // recomputes the shift; once attached it runs once and then unregisters itself.
            if (!view.isAttachedToWindow) {
                return
            }
            view.removeOnLayoutChangeListener(this)
        }
    }

    /**
     * Shows a non-cancelable update dialog built from the response's updateUrl; callers check the
     * tag first where duplicates matter.
     */
    private fun showAppGuardDialog(response: AppGuardResponse) {
        UpdateDialogFragment.newInstance(response.updateUrl)
            .apply {
                isCancelable = false
            }
            .show(childFragmentManager, UpdateDialogFragment.TAG)
    }

    private fun startImmediateUpdate(appUpdateInfo: AppUpdateInfo) {
        // IMMEDIATE is the blocking full-screen Play update flow; the user cannot use the app
        // until it finishes or is cancelled.
        val options = AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE)
        // The result is delivered to the activity under REQUEST_CODE_IMMEDIATE_UPDATE_FLOW, not to
        // this fragment.
        appUpdateManager.startUpdateFlowForResult(
            appUpdateInfo,
            requireActivity(),
            options,
            REQUEST_CODE_IMMEDIATE_UPDATE_FLOW
        )
    }

    private fun setupLayoutListener() {
        binding.splashImage.addOnLayoutChangeListener(SplashLayoutListener(binding.splashImage))
    }

    /**
     * Checks the [AppGuardResponse] and performs the corresponding action.
     */
    private suspend fun checkAppStatusResponse(appGuardResponse: AppGuardResponse) {
        // Codes that match no branch do nothing, so the splash screen simply stays visible.
        when (appGuardResponse.code) {
            AppGuardResponseCode.OK -> {
                // Resources are refreshed and awaited before consent is shown, so the screens
                // after consent see the refreshed resources.
                refreshAppResources()
                checkConsent()
            }

            // These codes leave the splash screen for the status error dialog, which receives only
            // the response code.
            AppGuardResponseCode.LOCALE_CHANGED, AppGuardResponseCode.OFFLINE, AppGuardResponseCode.UNKNOWN -> navigateToStatus(
                appGuardResponse
            )

            AppGuardResponseCode.FORBIDDEN -> {
                // The tag lookup keeps a second blocking dialog from stacking up if the status is
                // handled again, for example when the initialization flow emits Done more than
                // once.
                if (childFragmentManager.findFragmentByTag(FinishDialogFragment.TAG) == null) {
                    FinishDialogFragment.newInstance()
                        .apply {
                            isCancelable = false
                        }
                        .show(childFragmentManager, FinishDialogFragment.TAG)
                }
            }

            AppGuardResponseCode.UPDATE_REQUIRED -> handleRequiredUpdate(appGuardResponse)
            else -> {}
        }
    }

    private suspend fun checkSnapshotVersion() {
        val version = getString(ResourceIds.purplekit_version)
        // Snapshot builds stop here and show the info dialog; the chain resumes at
        // checkSecurityStatus only when that dialog is dismissed, through onDialogResult.
        if (version.contains("SNAPSHOT") && !resources.getBoolean(BooleanResourceIds.skip_startup_dialogs)) {
            // The tag lookup prevents a duplicate dialog when this step runs again after the view
            // is recreated.
            if (childFragmentManager.findFragmentByTag(InfoDialogFragment.TAG) == null) {
                InfoDialogFragment.newInstance()
                    .apply {
                        isCancelable = false
                    }
                    .show(childFragmentManager, InfoDialogFragment.TAG)
            }

            // Returning here leaves the chain paused until InfoDialogFragment reports a result.
            return
        }
        checkSecurityStatus()
    }

    private suspend fun checkAppConfiguration() {
        // With an invalid configuration the exit dialog is the end of the chain, because
        // onDialogResult has no resume path for ExitDialogFragment.
        if (appConfigurationManager.hasValidConfiguration().not()) {
            if (childFragmentManager.findFragmentByTag(ExitDialogFragment.TAG) == null) {
                ExitDialogFragment
                    .newInstance()
                    .apply {
                        isCancelable = false
                    }
                    .show(childFragmentManager, ExitDialogFragment.TAG)
            }
            return
        }
        checkSnapshotVersion()
    }

    private suspend fun checkSecurityStatus() {
        // The test-release dialog is skipped when the skip_startup_dialogs resource is true, or
        // when the fragment is no longer added, because childFragmentManager needs an attached
        // fragment.
        if (appConfigurationManager.isTestRelease() && !resources.getBoolean(BooleanResourceIds.skip_startup_dialogs) && isAdded) {
            if (childFragmentManager.findFragmentByTag(TestReleaseDialogFragment.TAG) == null) {
                TestReleaseDialogFragment.newInstance()
                    .apply {
                        isCancelable = false
                    }
                    .show(childFragmentManager, TestReleaseDialogFragment.TAG)
            }

            // The chain resumes at checkInitializationStatus when TestReleaseDialogFragment
            // reports a result.
            return
        }
        checkInitializationStatus()
    }

    private suspend fun checkInitializationStatus() {
        // collect handles every state the initialization manager emits and suspends this coroutine
        // while the flow stays active, so the status check runs from inside the collector.
        appInitializationManager.stateFlow.collect {
            when (it) {
                AppInitializationManager.State.Pending -> {
                    binding.progressIndicator.isIndeterminate = true
                }

                is AppInitializationManager.State.Initializing -> {
                    binding.progressIndicator.isIndeterminate = false
                    // ObjectAnimator given a single value reads the bar's current progress as its
                    // start, so each update animates smoothly from the last value over 300 ms.
                    ObjectAnimator.ofInt(binding.progressIndicator, "progress", it.progress)
                        .setDuration(PROGRESS_DURATION_MILLISECONDS)
                        .start()

                }

                is AppInitializationManager.State.Done -> {
                    // The bar returns to indeterminate while the network status fetch is pending.
                    binding.progressIndicator.isIndeterminate = true
                    // when initialisation is done we check if the app is allowed to be used
                    val response = appStatusManager.fetchAppStatus()
                    checkAppStatusResponse(response)
                }

                is AppInitializationManager.State.Error -> {
                    // An initialization failure that carries an AppGuardResponse is handled
                    // exactly like a fetched status; any other error becomes an unknown response
                    // with code -1 and goes to the status error screen.
                    if (it.throwable is InitializeAppStatus.AppStatusInitializationFailedException) {
                        val appStatusInitializationFailed =
                            it.throwable as InitializeAppStatus.AppStatusInitializationFailedException
                        checkAppStatusResponse(appStatusInitializationFailed.response)
                    } else {
                        navigateToStatus(AppGuardResponse.unknown(-1))
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Routing order: onboarding first; otherwise login when entitlementManager.isLoggedIn is true;
     * otherwise home. The view model is told about each step that is skipped.
     */
    private suspend fun continueToApp() {
        logger.debug("startKiosk")
        val navController = findNavController()
        // The view model is notified before any navigation decision, so its start event precedes
        // the onboarding, login or home events.
        mainViewModel.onStartKiosk()

        if (onboardingManager.shouldShowOnboarding()) {
            logger.debug { "startKiosk -> onboarding" }
            navController.navigate(SplashDirections.toOnboarding(manualMode = false))
        } else {
            mainViewModel.onOnboardingSkipped()
            if (entitlementManager.isLoggedIn) {
                logger.debug { "startKiosk -> login" }
                navController.navigate(SplashDirections.toEntitlementLogin(LoginMode.APP_START_LOGIN))
            } else {
                mainViewModel.onLoginSkipped()
                logger.debug { "startKiosk -> home" }
                // Pops the splash screen off the back stack before the home action URL is handled,
                // so back navigation from home does not return here.
                navController.popBackStack()

                actionUrlManager.handleActionUrl("purple://app/home/open".toActionUrl())
                mainViewModel.onHomeShown()
            }
        }
    }

    /**
     * Handles the scenario when the app requires an update.
     *
     * - In test releases, it shows the update dialog.
     * - Otherwise, it checks for updates on the Play Store. If an update is available or in progress, it triggers an immediate update.
     * - If no update is available or an error occurs, it shows the update dialog.
     *
     */
    private suspend fun handleRequiredUpdate(response: AppGuardResponse) {
        // Test releases never query the Play Store and go straight to the update dialog, which is
        // shown at most once thanks to the tag check.
        if (appConfigurationManager.isTestRelease()) {
            if (childFragmentManager.findFragmentByTag(UpdateDialogFragment.TAG) == null) {
                showAppGuardDialog(response)
            }
        } else {
            logger.debug { "App update is required, checking Play Store for updates" }
            try {
                val appUpdateInfo = appUpdateManager.requestAppUpdateInfo()
                // An update already started by the developer counts as available, so an
                // interrupted immediate update is resumed rather than replaced by the dialog.
                val iSUpdateAvailable = appUpdateInfo.updateAvailability()
                    .let { it == UpdateAvailability.UPDATE_AVAILABLE || it == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS }

                if (iSUpdateAvailable) {
                    startImmediateUpdate(appUpdateInfo)
                } else {
                    logger.debug { "No update available on Play Store, redirecting to update URL" }
                    // In this path and the catch below, the dialog is shown without a tag check.
                    showAppGuardDialog(response)
                }

            } catch (e: Exception) {
                // If the Play Store check fails, show the update dialog
                logger.debug { "Error requesting Google Play update information: ${e.message}" }
                showAppGuardDialog(response)
            }
        }
    }

    override fun onCustomViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onCustomViewCreated(view, savedInstanceState)
        // Bound before the layout listener and the coroutine start, because both read the binding.
        _binding = SplashBinding.bind(view)
        setupLayoutListener()
        // launchWhenResumed suspends the block whenever the view lifecycle drops below RESUMED, so
        // dialogs and navigation never start while the screen is paused.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            checkAppConfiguration()
        }
    }

    override fun onPrepareSave() {
        super.onPrepareSave()
        // After this point any gate still running that touches the binding would throw.
        _binding = null
    }

    /**
     * The resultCode is ignored; only the info and test-release dialogs resume the chain, each at
     * the gate right after its own. Other dialogs end it.
     */
    override fun onDialogResult(fragment: DialogFragment, resultCode: Int) {
        if (fragment is InfoDialogFragment) {
            viewLifecycleOwner.lifecycleScope.launchWhenResumed {
                checkSecurityStatus()
            }
        } else if (fragment is TestReleaseDialogFragment) {
            viewLifecycleOwner.lifecycleScope.launchWhenResumed {
                checkInitializationStatus()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        logger.info { "Destroy" }
    }

    private suspend fun checkConsent() {
        // Each consent UI event either swaps the embedded consent view or moves on; both
        // completion and error continue into the app.
        consentManagementPlatform.showConsentScreen(requireActivity()).collect {
            when (it) {
                is ConsentUiEvent.Completed -> {
                    logger.trace { "checkConsent -> ConsentReady" }
                    continueToApp()
                }

                is ConsentUiEvent.Dismissed -> {
                    logger.trace { "checkConsent -> CloseView" }
                    // Dismissal only clears the container and does not continue to the app.
                    binding.consentContainer.apply {
                        visibility = View.GONE
                        removeAllViews()
                    }
                }

                is ConsentUiEvent.ShowError -> {
                    logger.trace { "checkConsent -> ShowError" }
                    // A consent error does not block startup; the app continues as if consent had
                    // completed.
                    continueToApp()
                }

                is ConsentUiEvent.ShowView -> {
                    logger.trace { "checkConsent -> ShowView" }
                    binding.consentContainer.apply {
                        removeAllViews()
                        // A width and height of -1 equal MATCH_PARENT, so the consent view fills
                        // the container.
                        addView(it.view, -1, -1)
                        visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    private suspend fun refreshAppResources() {
        appResourcesManager.refresh(false)
    }

    private fun navigateToStatus(response: AppGuardResponse) {
        val navController = findNavController()
        // Only the response code reaches the status dialog; the update URL and other fields are
        // dropped.
        navController.navigate(SplashDirections.toAppStatusErrorDialog(response.code))
    }

    override fun injectComponent(component: AppComponent) {
        component.inject(this)
    }

    /**
     * A new config is built on each read: no action bar, full-screen and translucent, so the
     * splash image can draw behind the system bars.
     */
    override val actionBarConfig get() = ActionBarConfig(
        isVisible = false,
        isFullscreen = true,
        isTranslucent = true
    )

    companion object : KLogging() {
        // Identifies the immediate Play update flow in the activity's result callback.
        private const val REQUEST_CODE_IMMEDIATE_UPDATE_FLOW = 2
        // Duration of each progress animation step in checkInitializationStatus.
        private const val PROGRESS_DURATION_MILLISECONDS = 300L
    }
}
