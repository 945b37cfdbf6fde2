/*
 * A settings screen built from preference XML that takes its dependencies from the hosting
 * activity's component and adjusts which entries are visible. While the fragment is started, it
 * recomputes the kiosk, storage-switch and issue-cleanup entries once right away and again after
 * each storage event from the content manager. onStop cancels that collection. Two preference keys
 * lead to navigation destinations, and the issue-count preference opens its own dialog. Injection
 * runs in onAttach before onCreatePreferences, which reads the injected tracking and consent
 * fields.
 */
package com.raltalor.purple.android.ui.settings

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.PurpleBaseActivity2
import com.raltalor.purple.android.cmp.ConsentManagementPlatformFactory
import com.raltalor.purple.android.config.AppConfigManager
import com.raltalor.purple.android.content.manager.database.Storage
import com.raltalor.purple.android.menu.AppMenuManager
import com.raltalor.purple.android.tracking.TrackingDispatcher
import com.raltalor.purple.android.ui.navigateTo
import content.manager.ContentManager
import app.issuecontent.IssueStorage
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import mu.KLogging
import com.raltalor.purple.android.R.xml as PreferenceResources
import com.raltalor.purple.android.R.string as ResourceIds
import resources.SettingsDirections

class SettingsFragment : BaseSettingsFragment(), PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {
    companion object : KLogging()

    @Inject
    lateinit var contentManager: ContentManager

    @Inject
    lateinit var trackingManager: TrackingDispatcher

    @Inject
    lateinit var consentManagementPlatformFactory: ConsentManagementPlatformFactory

    @Inject
    lateinit var appConfigurationManager: AppConfigManager

    @Inject
    lateinit var issueCleanupManager: IssueStorage

    @Inject
    lateinit var appMenuManager: AppMenuManager

    /**
     * Holds the running storage collector between onStart and onStop, and is null while the
     * fragment is stopped.
     */
    private var storagesJob: Job? = null

    override fun onStart() {
        super.onStart()

        // Each start adds a collector, which onStop cancels.
        storagesJob = lifecycleScope.launch {
            // The events are mapped to Unit so the seed value from onStart has the same type. The
            // event content is ignored, and each update reads the storages again from the content
            // manager.
            contentManager.getStorageEvents()
                .map { }
                // update once right away, then on every storage event
                .onStart { emit(Unit) }
                .onEach {
                    val storages = contentManager.getStorages()
                    updatePreferenceStates(storages)
                }
                .collect()
        }
    }

    override fun onStop() {
        // Cancelling before super.onStop ends updates while the views still exist. Clearing the
        // field makes a second onStop do nothing.
        storagesJob?.cancel()
        storagesJob = null
        super.onStop()
    }

    private lateinit var purpleActivityComponent: AppComponent

    private fun injectComponent(context: Context) {
        // This cast throws if the fragment is hosted by any activity other than
        // PurpleBaseActivity2.
        purpleActivityComponent = (context as PurpleBaseActivity2).purpleActivityComponent
        // Runs before super.onAttach, so every injected field is set before later lifecycle calls
        // use it.
        purpleActivityComponent.inject(this)
    }

    override fun onDisplayPreferenceDialog(preference: Preference) {
        when (preference) {
            is IssueCleanupIssueCountPreference -> {
                // check if dialog is already showing
                if (parentFragmentManager.findFragmentByTag("android.support.v14.preference.PreferenceFragment.DIALOG") == null) {
                    // The same tag is used for the lookup and for show, so repeated taps while the
                    // dialog is open add no second dialog.
                    val key = preference.key
                    // create dialog
                    val f = IssueCleanupIssueCountDialogFragment.newInstance(key)
                    // setTargetFragment is deprecated in AndroidX, so its warning is suppressed
                    // here.
                    @Suppress("DEPRECATION")
                    f.setTargetFragment(this, 0)
                    f.show(parentFragmentManager, "android.support.v14.preference.PreferenceFragment.DIALOG")
                }
            }
            else -> {
                // Every other dialog preference gets the default handling.
                super.onDisplayPreferenceDialog(preference)
            }
        }
    }

    private fun updatePreferenceStates(storages: List<Storage>) {
        // preferenceScreen is null until preferences are added, and in that case nothing changes.
        preferenceScreen?.run {
            val isKioskMode = appConfigurationManager.isKioskMode()
            val kioskPreference = findPreference<Preference>(getString(ResourceIds.kioskPreferenceKey))
            kioskPreference?.let {
                it.isVisible = isKioskMode
                it.isEnabled = isKioskMode
            }
            // For example, two storages in kiosk mode show the switch, while one storage, or any
            // count outside kiosk mode, hides and disables it.
            val isStorageSwitchAvailable = storages.size > 1 && isKioskMode
            val storageSwitchPreference = findPreference<Preference>(getString(ResourceIds.storageSwitchPreferenceKey))
            storageSwitchPreference?.let {
                it.isVisible = isStorageSwitchAvailable
                it.isEnabled = isStorageSwitchAvailable
            }
            // The single isReady value controls both the cleanup category and its preference.
            val hasDownloadedContent = issueCleanupManager.isReady
            val issueCleanupPreferenceCategory = findPreference<Preference>(getString(ResourceIds.issueCleanupCategoryKey))
            issueCleanupPreferenceCategory?.isVisible = hasDownloadedContent
            val issueCleanupPreference = findPreference<Preference>(getString(ResourceIds.issueCleanupPreferenceKey))
            issueCleanupPreference?.isVisible = hasDownloadedContent
        }
    }

    override fun onAttach(context: Context) {
        injectComponent(context)
        super.onAttach(context)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // The debug entries are added first, so they appear above the main ones. They are added
        // only when tracking is enabled and no custom consent platform is loaded.
        if (trackingManager.isEnabled && !consentManagementPlatformFactory.isCustomPlatformLoaded) {
            addPreferencesFromResource(PreferenceResources.DEBUG)
        }
        addPreferencesFromResource(PreferenceResources.MAIN)
    }

    /** The preferences' fragment clicks come to [onPreferenceStartFragment] here before the activity's. */
    override fun getCallbackFragment(): androidx.fragment.app.Fragment = this

    override fun onPreferenceStartFragment(
        caller: PreferenceFragmentCompat,
        pref: Preference
    ): Boolean {
        // Unknown keys return false so other handlers can process the click. Matched keys navigate
        // and return true.
        val nextFragment: NavDirections = when (pref.key) {
            getString(ResourceIds.storageSwitchPreferenceKey) -> SettingsDirections.factory.toStorageSelection()
            getString(ResourceIds.detailSettingsPreferenceKey) -> SettingsDirections.factory.toDetailSettings()
            else -> return false
        }
        findNavController().navigate(nextFragment)
        return true
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including a return from a destination reached through
        // onPreferenceStartFragment.
        appMenuManager.openDeepLink("purple://app/settings/open")
        navigateTo(this, ResourceIds.settingsTitle)
    }
}
