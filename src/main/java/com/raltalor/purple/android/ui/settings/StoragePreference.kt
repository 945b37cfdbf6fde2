/*
 * Drop-down preference whose adapter holds StorageUsageInfo items and which switches the active
 * storage when one is chosen. The list is filled once, synchronously, at construction, and is then
 * refreshed from a flow collected on a main-thread scope while the preference is attached. The
 * scope's job is cancelled in onDetached. Choosing a value looks up the matching storage and makes
 * it active through issueContentManager. When that switch takes place, false is written to the
 * clear-storage setting.
 */
package com.raltalor.purple.android.ui.settings

import util.getActivity
import android.content.Context
import android.util.AttributeSet
import androidx.preference.DropDownPreference
import app.logging.CompanionBase
import com.raltalor.purple.android.PurpleBaseActivity2
import com.raltalor.purple.android.commons.ktx.createScope
import com.raltalor.purple.android.config.SettingsStore
import content.manager.ContentManager
import content.DownloadableIssueService
import com.raltalor.purple.android.kiosk.IssueContentManager
import javax.inject.Inject
import com.raltalor.purple.android.ui.settings.SettingsPreferenceDataStore as SettingsManagerDataStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import com.raltalor.purple.android.R.attr as AttrIds
import com.raltalor.purple.android.R.layout as LayoutIds
import com.raltalor.purple.android.R.string as ResourceIds

class StoragePreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = AttrIds.dropdownPreferenceStyle,
    defStyleRes: Int = 0
) : DropDownPreference(context, attrs, defStyleAttr, defStyleRes) {

    @Inject
    lateinit var settingsManager: SettingsStore

    @Inject
    lateinit var settingsManagerDataStore: SettingsManagerDataStore

    @Inject
    lateinit var contentManager: ContentManager

    @Inject
    lateinit var downloadableIssueService: DownloadableIssueService

    /** Holds the default storage, which a selection here makes the active one. */
    @Inject
    lateinit var issueContentManager: IssueContentManager

    /**
     * With a SupervisorJob, one failed coroutine in the scope does not cancel the others, and
     * cancelling the job in onDetached stops them all.
     */
    private val job = SupervisorJob()
    private val scope = job.createScope(Dispatchers.Main)

    /**
     * This is assigned in createAdapter, which the DropDownPreference constructor calls, so it
     * already exists when init runs.
     */
    private lateinit var storagesAdapter: StoragesAdapter

    init {
        preferenceDataStore = settingsManagerDataStore
        layoutResource = LayoutIds.storagePreference

        // Loads the storage list synchronously while the preference is being constructed.
        runBlocking {
            val storages = contentManager.getStorages()
            val info =
                storageUsageInfo(storages.asFlow(), contentManager, downloadableIssueService).first()
            updateStorages(info)
        }
    }

    private fun updateStorages(storages: List<StorageUsageInfo>) {
        // Clearing before adding means each call replaces the whole list rather than appending to
        // it.
        storagesAdapter.clear()
        storagesAdapter.addAll(storages)
        storagesAdapter.notifyDataSetChanged()
    }

    private fun registerStorageListener(context: Context) {
        val activity = context.getActivity()
        // Any other host activity throws, and because createAdapter calls this, constructing the
        // preference fails.
        if (activity is PurpleBaseActivity2) {
            activity.eventDispatcher.addStorageListener(this)
        } else {
            throw IllegalArgumentException("Cannot use outside of PurpleBaseActivity")
        }
    }

    override fun onAttached() {
        super.onAttached()
        scope.launch {
            // Each list the flow emits replaces the adapter's contents while the scope is active.
            storageUsageInfo(contentManager.getStorages().asFlow(), contentManager, downloadableIssueService)
                .onEach { storages ->
                    updateStorages(storages)
                }
                .flowOn(Dispatchers.Main)
                .collect()
        }
    }

    /**
     * Entries and entry values are both the storage id, so the label shown and the value stored
     * are the same string.
     */
    override fun getEntries(): Array<CharSequence> {
        return storagesAdapter.items.map<StorageUsageInfo, CharSequence> { it.storage.id }.toTypedArray()
    }

    override fun getEntryValues(): Array<CharSequence> {
        return storagesAdapter.items.map<StorageUsageInfo, CharSequence> { it.storage.id }.toTypedArray()
    }

    override fun onDetached() {
        job.cancel()
        super.onDetached()
    }

    /**
     * The value is stored first, and the switch then runs asynchronously on the main scope, so
     * this returns before the active storage changes.
     */
    override fun setValue(value: String?) {
        super.setValue(value)
        value?.let {
            scope.launch {
                // An id with no matching storage leaves the active storage and the clear-storage
                // setting unchanged.
                val storage = contentManager.getStorage(it) ?: return@launch
                val switched = issueContentManager.setActiveStorage(storage)
                // The clear-storage flag is reset only when setActiveStorage reports that the
                // storage actually switched.
                if (switched) {
                    settingsManager.putBooleanRes(
                        ResourceIds.clearStorageSetting, false
                    )
                }
            }
        }
    }

    companion object : CompanionBase()

    override fun createAdapter(): StoragesAdapter {
        /**
         * The preference registers as a storage listener before the adapter is built, so a host
         * activity of the wrong type fails here first.
         */
        registerStorageListener(context)
        storagesAdapter = StoragesAdapter(context)
        return storagesAdapter
    }
}
