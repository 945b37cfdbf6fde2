/*
 * Shows a settings row with a storage spinner and a delete button. Binding the row builds the
 * spinner's adapter, wires the button to open a delete dialog for the chosen storage, and starts a
 * coroutine that loads per-storage usage into the adapter. Selection changes and each usage update
 * re-evaluate the button, which is enabled only when the chosen storage has an issueCount above
 * zero. The selected storage id is saved into a Bundle, and after a restore it is reapplied on
 * every usage update. Dependencies are injected in init, so the preference must be created under a
 * PurpleBaseActivity2.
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
import com.raltalor.purple.android.R.id as IdResources
import com.raltalor.purple.android.R.layout as LayoutIds
import com.raltalor.purple.android.R.attr as StyleDefaults
import app.logging.CompanionBase
import com.raltalor.purple.android.PurpleBaseActivity2
import com.raltalor.purple.android.commons.ktx.createCoroutineScope
import content.manager.ContentManager
import content.DownloadableIssueService
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import util.findActivity

/**
 * Displays a Spinner with and Button that allows deleting content from storages.
 */
class DeleteContentPreference @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = StyleDefaults.preferenceStyle,
    defStyleRes: Int = 0
) : Preference(context, attrs, defStyleAttr, defStyleRes), AdapterView.OnItemSelectedListener {

    @set:Inject
    lateinit var contentManager: ContentManager

    @set:Inject
    lateinit var downloadableIssueService: DownloadableIssueService

    private var storageSpinner: Spinner? = null

    private var deleteButton: Button? = null

    private lateinit var storagesAdapter: StoragesAdapter

    private var savedState: Bundle? = null

    /**
     * Parent of every load launched by this preference; cancelChildren stops the running loads
     * while the job itself stays active, so the scope can launch again on a later bind.
     */
    private val job = SupervisorJob()

    private val scope = createCoroutineScope(job, Dispatchers.IO)

    init {
        isSelectable = false

        // Injection has to happen here, before any bind, because onBindViewHolder reads
        // contentManager and downloadableIssueService; any other host activity type throws
        // instead.
        val activity = context.findActivity()
        if (activity is PurpleBaseActivity2) {
            activity.activityComponent.inject(this)
        } else {
            throw IllegalArgumentException("Cannot use outside of PurpleBaseActivity")
        }

        layoutResource = LayoutIds.preferenceDeleteContent
        widgetLayoutResource = LayoutIds.preferenceDeleteContentWidget
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        // prevent click on the whole preference
        holder.itemView.setOnClickListener(null)
        holder.itemView.isClickable = false

        // A new adapter is made on each bind, so the list is refilled by the next usage load
        // rather than carried over from a previous view.
        storagesAdapter = StoragesAdapter(context).apply {
            setItemLayoutResId(LayoutIds.storageSpinnerItem)
            setDropDownLayoutResId(LayoutIds.storageSpinnerItem)
        }

        storageSpinner = holder.itemView.findViewById<Spinner>(IdResources.storageSpinner).apply {
            onItemSelectedListener = this@DeleteContentPreference
            adapter = storagesAdapter
        }
        deleteButton = holder.itemView.findViewById<Button>(IdResources.deleteButton).apply {
            // Starts disabled until usage data arrives and updateDeleteButton decides from the
            // selected storage's issue count.
            isEnabled = false
            setOnClickListener {
                val activity = context.findActivity() as FragmentActivity
                storageSpinner?.let { spinner ->
                    val selectedStorage = storagesAdapter.getItem(spinner.selectedItemPosition).storage
                    DeleteContentDialogFragment.newInstance(selectedStorage).show(
                        activity.supportFragmentManager, DeleteContentDialogFragment.TAG
                    )
                }
            }
        }

        // Cancels a load left over from an earlier bind so it stops feeding the adapter. Launching
        // on Main keeps adapter and view updates on the UI thread, while flowOn moves the upstream
        // usage work to IO.
        job.cancelChildren()
        scope.launch(Dispatchers.Main) {
            val storageUsage = flowOf(contentManager.getStorages()).storageUsageInfo(
                contentManager = contentManager,
                downloadableIssueService = downloadableIssueService
            )

            storageUsage.flowOn(Dispatchers.IO)
                .onEach { storages ->
                    replaceStorages(storages)
                    updateDeleteButton()
                    // Reapplied after every update because the saved id can only be matched once
                    // the list contains that storage.
                    savedState?.let { restoreSourceSelection(it) }
                }
                .collect()
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>) {
    }

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        if (parent.id == IdResources.storageSpinner) {
            updateDeleteButton()
        }
    }

    override fun onDetached() {
        job.cancelChildren()
        super.onDetached()
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state != null) {
            // Any non-null state is treated as the Bundle built by onSaveInstanceState. The
            // parent's state is unwrapped from "superState", and the Bundle is kept for
            // restoreSourceSelection.
            val bundle = state as Bundle
            super.onRestoreInstanceState(bundle.getParcelable("superState"))
            savedState = bundle
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        return Bundle().apply {
            putParcelable("superState", superState)
            // Stores the selected storage's id under "source". Nothing is stored when there is no
            // spinner or no selection (position -1).
            storageSpinner
                ?.selectedItemPosition
                ?.takeIf { it >= 0 }
                ?.let { storagesAdapter.getItem(it).storage.id }
                ?.let { putString("source", it) }
        }
    }

    private fun updateDeleteButton() {
        val spinner = storageSpinner ?: return
        val count = spinner.adapter?.count ?: 0
        val button = deleteButton ?: return
        // A selected position is clamped into the adapter's range before lookup; for example,
        // position 4 with 3 items reads index 2. The button is enabled only if that storage's
        // issueCount is above zero.
        button.isEnabled = spinner
            .takeIf { it.selectedItemPosition != -1 }
            ?.let { it.selectedItemPosition.coerceAtLeast(0).coerceAtMost(count - 1) }
            ?.let { storagesAdapter.getItem(it).issueCount > 0 }
            ?: false
    }

    private fun replaceStorages(list: List<StorageUsageInfo>) {
        storagesAdapter.apply {
            clear()
            addAll(list)
            notifyDataSetChanged()
        }
    }

    /**
     * An id that is not in the list makes indexOfFirst return -1, which is raised to 0, so the
     * first storage is selected.
     */
    private fun restoreSourceSelection(state: Bundle) {
        state.getString("source")?.let { source ->
            val index = storagesAdapter.items
                .indexOfFirst { it.storage.id == source }
                .coerceAtLeast(0)
            storageSpinner?.setSelection(index)

        }
    }

    companion object : CompanionBase()
}
