/*
 * MainActivity builds its dependency component before the base onCreate, then waits for the view
 * model to finish initializing before it checks the chosen storage and dispatches a deep link.
 * Deep links are taken, in priority order, from a "deep_link" extra, a dynamic link, an install
 * referrer link that is handled once, or the intent data, and all go to actionUrlManager. Once
 * initialization reports true, each rating flow value asks for a review. Reported errors become
 * dialogs, and preference clicks and openContent navigate through navController.
 */
package com.raltalor.purple.android

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.raltalor.purple.android.actionurls.ActionUrl
import com.raltalor.purple.android.actionurls.PurpleAppActionUrlHandler
import com.raltalor.purple.android.config.SettingsStore
import com.raltalor.purple.android.entitlement.EntitlementManager
import com.raltalor.purple.android.installreferrer.InstallReferrerService
import com.raltalor.purple.android.kiosk.IssueContentManager
import com.raltalor.purple.android.kiosk.OpenContentParams
import com.raltalor.purple.android.rating.RatingManager
import com.raltalor.purple.android.ui.DefaultStorageMissingDialogFragment
import com.raltalor.purple.android.ui.ExternalStorageFoundDialogFragment
import com.raltalor.purple.android.ui.PurpleAppMenuBaseActivity
import com.raltalor.purple.android.ui.getDynamicLinkOrNull
import dispatchers.DispatcherProvider
import app.error.dialog.ErrorDialogFragment
import errors.ErrorReporter
import firebase.FirebaseService
import javax.inject.Inject
import kioskconfig.KioskConfigurationManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext
import app.persistence.PersistentDataService
import app.navigation.NavigationDirections as AppDirections
import com.raltalor.purple.android.R
import util.FragmentUtils

/**
 * Main activity handling loading and displaying content.
 */
class MainActivity : PurpleAppMenuBaseActivity(), PurpleBaseActivity2, PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {
    /**
     * The view model is created lazily on first access through the injected supplier, so it must
     * not be read before initActivityComponent has injected mainActivityViewModelFactory.
     */
    private val viewModel by viewModels<MainActivityViewModel> {
        viewModelFactory { mainActivityViewModelFactory.viewModel() }
    }

    @Inject
    lateinit var purpleAppActionUrlHandler: PurpleAppActionUrlHandler

    @Inject
    lateinit var navigationActionUrlHandler: NavigationActionUrlHandler

    @Inject
    lateinit var entitlementActionUrlHandler: EntitlementActionUrlHandler

    @Inject
    lateinit var dispatcherProvider: DispatcherProvider

    @Inject
    lateinit var mainActivityViewModelFactory: MainViewModelSupplier

    @Inject
    lateinit var issueContentManager: IssueContentManager

    @Inject
    lateinit var entitlementManager: EntitlementManager

    @Inject
    lateinit var kioskConfigurationManager: KioskConfigurationManager

    @Inject
    lateinit var settingsManager: SettingsStore

    @Inject
    lateinit var errorReporter: ErrorReporter

    @Inject
    lateinit var installReferrerService: InstallReferrerService

    @Inject
    lateinit var persistentDataService: PersistentDataService

    @Inject
    lateinit var firebaseService: FirebaseService

    @Inject
    lateinit var ratingManager: RatingManager

    /**
     * This is assigned in initActivityComponent, and reading it earlier throws because it is
     * lateinit.
     */
    override lateinit var purpleActivityComponent: AppComponent

    /**
     * This method verifies if an external storage is used as default storage.
     */
    private suspend fun checkExternalStorage() {
        // When the kiosk configuration is disabled, no storage check is done at all.
        if (!kioskConfigurationManager.isEnabled()) {
            return
        }
        // A null id means no storage has been chosen yet, which leads to the else branch that
        // either picks one or asks the user to choose.
        val selectedStorageId = settingsManager.getStringRes(R.string.settings_key_storage_id, null)
        if (selectedStorageId != null) {
            // If the content manager no longer resolves the saved id, the check ends without
            // showing anything.
            val defaultStorage = issueContentManager.getStorage(selectedStorageId) ?: return
            val isDefaultStorageDeletable = issueContentManager.canDeleteStorage(defaultStorage)

            // No dialog is shown when canDeleteStorage is true for the default storage or when the
            // hide-storage-missing setting is true.
            if (isDefaultStorageDeletable || settingsManager.getBooleanRes(R.string.settings_key_hide_storage_missing, false)) {
                return
            }

            // Switches to the main dispatcher so the fragment manager is only used on the UI
            // thread.
            withContext(Dispatchers.Main) {
                FragmentUtils.showDialog(supportFragmentManager, DefaultStorageMissingDialogFragment.TAG, ::DefaultStorageMissingDialogFragment)
            }
        } else {
            val storagePaths = issueContentManager.getStorages()
            // With exactly one storage, its id is saved as the default without asking. With two or
            // more, a dialog asks the user to choose. With none, an exception is thrown, which the
            // onCreate coroutine does not catch.
            when {
                storagePaths.isEmpty() -> {
                    throw IllegalArgumentException("No storage paths available")
                }
                storagePaths.size > 1 -> {
                    withContext(Dispatchers.Main) {
                        FragmentUtils.showDialog(supportFragmentManager, ExternalStorageFoundDialogFragment.TAG, ::ExternalStorageFoundDialogFragment)
                    }
                }
                else -> {
                    try {
                        settingsManager.putStringRes(R.string.settings_key_storage_id, storagePaths.first().id)
                    } catch (e: Exception) {
                        // Any failure while saving the id is rethrown as an unchecked
                        // RuntimeException.
                        throw RuntimeException(e)
                    }
                }
            }
        }
    }

    private suspend fun handleDeepLinks(intent: Intent?) {
        try {
            var deepLink: Uri? = null
            // The referrer link and the dynamic link are both fetched up front, even when the
            // intent extra takes priority.
            val referrerDeepLink = installReferrerService.getReferrerDetails()?.getDeepLink()
            val dynamicLink = getDynamicLinkOrNull(firebaseService)
            // An extra that is present but null is parsed as an empty string rather than falling
            // through to the other sources.
            if (intent?.run { hasExtra("deep_link") } == true) {
                val linkStr = intent.getStringExtra("deep_link")
                deepLink = Uri.parse(linkStr ?: "")
            } else if (dynamicLink != null) {
                deepLink = dynamicLink
            } else if (referrerDeepLink != null) {
                // a referrer deep link is only handled once
                val lastStoredReferrerLink = persistentDataService.getString("referrer_deeplink", null)
                // The stored value is the last referrer link that was executed. A new link is
                // stored before it runs, so the same link is never executed twice.
                if (lastStoredReferrerLink != referrerDeepLink) {
                    persistentDataService.putString("referrer_deeplink", referrerDeepLink)
                    deepLink = Uri.parse(referrerDeepLink)
                }
            } else {
                // This is reached only when no extra, dynamic link or referrer link exists. If a
                // referrer link exists but was already handled, deepLink stays null and the intent
                // data is ignored.
                deepLink = intent?.data
            }
            deepLink?.let { d ->
                log.info { "Executing deep link: $d" }
                actionUrlManager.handleActionUrl(ActionUrl(d))
            }
        } catch (e: Exception) {
            // Failures in lookup, parsing or handling are only logged, so a bad link does not stop
            // startup.
            log.error { "Error parsing deep link: ${e.message}" }
        }
    }

    private fun initActivityComponent() {
        // The application must implement ComponentProvider, or this cast throws. The built
        // component fills all @Inject fields of this activity.
        purpleActivityComponent = (application as ComponentProvider)
            .appComponent
            .activityComponentBuilder()
            .activity(this)
            .build()
            .also {
                it.inject(this)
            }
    }

    override fun onPreferenceStartFragment(caller: PreferenceFragmentCompat, pref: Preference): Boolean {
        // Keys are compared against string resources. Any other key returns false, which reports
        // the click as not handled here.
        when (pref.key) {
            getString(R.string.pref_key_settings) -> {
                navController.navigate(AppDirections.settings())
                return true
            }
            getString(R.string.pref_key_about) -> {
                navController.navigate(AppDirections.about())
                return true
            }
            else -> return false
        }
    }

    override suspend fun openContent(openContentParams: OpenContentParams, resolveUrlParameters: Bundle?): Boolean {
        // Navigation runs on the main dispatcher, and a null resolveUrlParameters is replaced with
        // an empty Bundle. The method always returns true.
        return withContext(dispatcherProvider.main) {
            navController.navigate(AppDirections.openContent(openContentParams, resolveUrlParameters ?: Bundle()))
            true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen and the injection both come before super.onCreate, so the injected
        // fields and the component exist before the base class onCreate runs.
        installSplashScreen()
        initActivityComponent()
        super.onCreate(savedInstanceState)

        // Storage is checked before the deep link in the same coroutine, so an exception from
        // checkExternalStorage skips deep link handling.
        lifecycleScope.launchWhenCreated {
            viewModel.waitUntilInitializationDone()
            checkExternalStorage()
            handleDeepLinks(intent)
        }

        // Emits only after initialization reports true. After that, every rating flow value
        // triggers launchReviewIfNeeded with this activity.
        viewModel.initializationDoneState.filter { it == true }
            .combine(ratingManager.flow) { _, _ -> }
            .onEach { ratingManager.launchReviewIfNeeded(this) }
            .launchIn(lifecycleScope)

        launchWhileStarted(this) {
            checkForErrors()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null intent skips deep link handling and only replaces the stored intent. Otherwise,
        // handling waits for the resumed state and for initialization.
        intent?.let {
            lifecycleScope.launchWhenResumed {
                viewModel.waitUntilInitializationDone()
                handleDeepLinks(it)
            }
        }
        // Replaces the activity's intent so that later reads of intent see the newest one.
        this.intent = intent
    }

    private suspend fun checkForErrors() {
        errorReporter
            .errors
            .collect {
                log.error { "Error detected: $it" }
                // Each error key gets its own dialog tag, built as "error_" followed by the key.
                FragmentUtils.showDialog(supportFragmentManager, "error_${it.key()}") {
                    ErrorDialogFragment.newInstance(it)
                }
            }
    }

    private companion object
}
