/*
 * A settings row that lets the user choose a source and a destination storage in two spinners and
 * start moving content from one to the other. Its injected fields are filled from the hosting
 * activity's component during construction, so the preference can only be created inside a
 * PurpleBaseActivity2. Each binding wires the views, stops earlier coroutines, then collects
 * storage usage on IO and applies each emission on Main: it refills the shared adapter, updates
 * the button and reapplies any saved selection. Selections are saved as storage ids and restored
 * once storages have arrived.
 */
package com.raltalor.purple.android.ui.settings

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.Spinner
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import app.logging.CompanionBase
import com.raltalor.purple.android.PurpleBaseActivity2
import com.raltalor.purple.android.commons.ktx.scopeWith
import content.manager.ContentManager
import content.DownloadableIssueService
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.raltalor.purple.android.R.attr as DefaultAttrs
import com.raltalor.purple.android.R.id as IdResources
import com.raltalor.purple.android.R.layout as LayoutIds
import util.findActivity

class MoveContentPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = DefaultAttrs.preferenceStyle,
    defStyleRes: Int = 0
) : Preference(context, attrs, defStyleAttr, defStyleRes), AdapterView.OnItemSelectedListener {
    /**
     * Not persistent, so nothing is written to shared preferences; injection runs here so the
     * lateinit services are set before the first binding uses them.
     */
    init {
        isPersistent = false
        registerWithActivity(context)
        layoutResource = LayoutIds.preference_move_content
        widgetLayoutResource = LayoutIds.preference_move_content_widget_container
    }

    // region Injected properties
    // -------------------------------------------------------------------------------
    @Inject
    lateinit var contentManager: ContentManager

    @Inject
    lateinit var downloadableIssueService: DownloadableIssueService
    // -------------------------------------------------------------------------------
    // endregion

    // region Properties
    // -------------------------------------------------------------------------------
    private var sourceSpinner: Spinner? = null
    private var destinationSpinner: Spinner? = null
    private var moveButton: Button? = null

    /**
     * Assigned only in onBindViewHolder; onSaveInstanceState reaches it only through a non-null
     * spinner, which exists only after binding.
     */
    private lateinit var storagesAdapter: StoragesAdapter

    /**
     * Set on restore and reapplied after every storage emission; it stays set, so each later
     * emission re-selects the saved ids.
     */
    private var pendingState: Bundle? = null

    /**
     * A SupervisorJob keeps one failing child from cancelling the scope, and cancelChildren stops
     * running work while leaving the scope usable for the next binding.
     */
    private val job = SupervisorJob()
    private val scope = scopeWith(job, Dispatchers.Main)
    // -------------------------------------------------------------------------------
    // endregion

    // region Lifecycle
    // -------------------------------------------------------------------------------
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        // The row itself stops reacting to taps, so interaction goes only through the spinners and
        // the button.
        val view = holder.itemView.apply {
            setOnClickListener(null)
            isClickable = false
        }

        // One adapter backs both spinners, so equal positions mean the same storage;
        // updateButtonState relies on that.
        val adapter = StoragesAdapter(context).apply {
            setItemLayoutResId(LayoutIds.preference_move_content_storage_item)
            setDropDownLayoutResId(LayoutIds.preference_move_content_storage_item)
        }
        storagesAdapter = adapter

        sourceSpinner = view.findViewById<Spinner>(IdResources.sourceSpinner).apply {
            onItemSelectedListener = this@MoveContentPreference
            setAdapter(adapter)
        }

        destinationSpinner = view.findViewById<Spinner>(IdResources.destinationSpinner).apply {
            onItemSelectedListener = this@MoveContentPreference
            setAdapter(adapter)
        }

        moveButton = view.findViewById<Button>(IdResources.moveButton).apply {
            // Starts disabled until updateButtonState finds a valid pair.
            isEnabled = false
            setOnClickListener {
                val scopedActivity = context.findActivity() as FragmentActivity
                val sourceSpinner = sourceSpinner ?: return@setOnClickListener
                val destinationSpinner = destinationSpinner ?: return@setOnClickListener
                // Positions are read at click time, so the dialog uses whatever is selected when
                // the button is pressed.
                val sourceStorage = adapter.getItem(sourceSpinner.selectedItemPosition)
                val destinationStorage = adapter.getItem(destinationSpinner.selectedItemPosition)
                scope.launch {
                    val usage = manageablePackagesWithSize(contentManager, downloadableIssueService, sourceStorage.storage)
                    // Each pair's second value is a size; summing them gives the space the move
                    // needs.
                    val totalUsage = usage.asSequence().map { it.second }.sum()
                    // The comparison is strict: with 500 free and 500 needed, the not-enough-space
                    // dialog is shown.
                    if (destinationStorage.freeSpace > totalUsage) {
                        MoveContentDialogFragment.newInstance(sourceStorage.storage, destinationStorage.storage)
                            .show(scopedActivity.supportFragmentManager, MoveContentDialogFragment.TAG)
                    } else {
                        MoveContentNotEnoughFreeSpaceDialogFragment.newInstance()
                            .show(scopedActivity.supportFragmentManager, MoveContentNotEnoughFreeSpaceDialogFragment.TAG)
                    }
                }
            }
        }

        // Stop work started by an earlier binding before collecting again
        job.cancelChildren()
        // Work runs on IO, but adapter and spinner changes must happen on Main, hence the switch
        // for each emission.
        scope.launch(Dispatchers.IO) {
            val storages = contentManager.getStorages()
            storages.asFlow().storageUsageInfo(contentManager, downloadableIssueService).collect {
                withContext(Dispatchers.Main) {
                    applyStorages(it)
                    updateButtonState()
                    // Restoring after applyStorages makes the saved ids resolve against the fresh
                    // list.
                    pendingState?.let { restoreSelection(it) }
                }
            }
        }
    }

    override fun onDetached() {
        // Stops the storage collection and any pending size checks once the preference leaves the
        // hierarchy.
        job.cancelChildren()
        super.onDetached()
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state != null) {
            // Expects the Bundle built by onSaveInstanceState; any other Parcelable fails this
            // cast.
            state as Bundle
            super.onRestoreInstanceState(state.getParcelable("superState"))
            // The selection can't be applied yet because storages load asynchronously; it waits
            // for the first emission.
            pendingState = state
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        // Saves storage ids rather than positions so the choice survives a changed list order;
        // null when nothing valid is selected.
        val sourceId = sourceSpinner?.selectedItemPosition?.takeIf { it != AdapterView.INVALID_POSITION }?.let {
            storagesAdapter.getItem(it).storage.id
        }
        val destId = destinationSpinner?.selectedItemPosition?.takeIf { it != AdapterView.INVALID_POSITION }?.let {
            storagesAdapter.getItem(it).storage.id
        }
        return Bundle().apply {
            putParcelable("superState", superState)
            putString("source", sourceId)
            putString("dest", destId)
        }
    }
    // -------------------------------------------------------------------------------
    // endregion

    // region AdapterView.OnItemSelectedListener
    // -------------------------------------------------------------------------------
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // Both spinners share this listener; any change to either one recomputes the button state.
        when (parent.id) {
            IdResources.sourceSpinner, IdResources.destinationSpinner -> updateButtonState()
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // no-op
    }
    // -------------------------------------------------------------------------------
    // endregion

    // region Helpers
    // -------------------------------------------------------------------------------
    private fun registerWithActivity(context: Context) {
        // Throws for any other host, since the services can't be injected.
        when (val activity = context.findActivity()) {
            is PurpleBaseActivity2 -> activity.activityComponent.inject(this)
            else -> throw IllegalArgumentException("Cannot use outside of PurpleBaseActivity")
        }
    }

    /**
     * Replaces the adapter contents with the latest emission; existing valid selections are kept.
     */
    private fun applyStorages(storages: List<StorageUsageInfo>) {
        storagesAdapter.clear()
        storagesAdapter.addAll(storages)
        storagesAdapter.notifyDataSetChanged()

        sourceSpinner?.let { sourceSpinner ->
            destinationSpinner?.let { destinationSpinner ->
                if (sourceSpinner.selectedItemPosition == AdapterView.INVALID_POSITION) {
                    sourceSpinner.setSelection(0)
                }
                // With 3 storages 1 % 3 picks index 1; with a single storage 1 % 1 picks 0, the
                // same as the source, so the button stays disabled.
                if (destinationSpinner.selectedItemPosition == AdapterView.INVALID_POSITION) {
                    // Prefer the second storage as destination, if there is one
                    destinationSpinner.setSelection(1 % storages.size)
                }
            }
        }
    }

    /**
     * Matches saved ids against current adapter items; indexOfFirst gives -1 when an id is absent.
     */
    private fun restoreSelection(savedInstance: Bundle): Unit {
        val sourceStorage = savedInstance.getString("source")
        val destStorage = savedInstance.getString("dest")
        storagesAdapter.items.let { storagesInfo ->
            sourceSpinner?.let { spinner ->
                spinner.setSelection(
                    storagesInfo.indexOfFirst { it.storage.id == sourceStorage }
                )
            }
            destinationSpinner?.let { spinner ->
                spinner.setSelection(
                    storagesInfo.indexOfFirst { it.storage.id == destStorage }
                )
            }
        }
    }

    private fun updateButtonState() {
        // Returns early until the views have been bound.
        var sourceSpinner = sourceSpinner ?: return
        val destinationSpinner = destinationSpinner ?: return
        val moveButton = moveButton ?: return
        // Clamps the source position into 0..count-1; with 3 items an INVALID_POSITION of -1
        // becomes 0.
        val count = storagesAdapter.count - 1
        val sourceIndex = sourceSpinner.selectedItemPosition.coerceIn(0, count)
        // Equal positions in the shared adapter mean source and destination are the same storage.
        if (sourceSpinner.selectedItemPosition == destinationSpinner.selectedItemPosition) {
            moveButton.isEnabled = false
        } else {
            val sourceStorage = sourceSpinner.getItemAtPosition(sourceIndex) as StorageUsageInfo
            // Runs on Main; the button is enabled only if the source holds at least one manageable
            // package.
            scope.launch {
                val size = manageablePackages(contentManager, downloadableIssueService, sourceStorage.storage).size
                moveButton.isEnabled = size > 0
            }
        }
    }
    // -------------------------------------------------------------------------------
    // endregion

    companion object : CompanionBase()
}
