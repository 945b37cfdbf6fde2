/*
 * Shows a non-cancelable progress dialog while the view model deletes the content of one Storage
 * and closes it when deletion ends or fails. newInstance puts the Storage into the arguments,
 * onCreate reads it back, and onComponentAvailable injects the view model factory. onCreateDialog
 * builds the view and keeps its progress bar and message. Between onStart and onStop the fragment
 * collects the view model's state flow and pushes each state into those views.
 */
package com.raltalor.purple.android.ui.settings

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.content.manager.database.Storage
import com.raltalor.purple.android.ui.ComponentBaseFragment
import com.raltalor.purple.android.ui.settings.DeleteContentProgressDialogViewModel.DeleteContentState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.logging.CompanionBase
import com.raltalor.purple.android.R.style as AppTheme
import com.raltalor.purple.android.R.id as IdResources
import com.raltalor.purple.android.R.layout as LayoutIds
import com.raltalor.purple.android.R.string as ResourceIds
import app.issue.GenericViewModelFactory
import javax.inject.Inject

/**
 * Dialog for delete content progress of a given [Storage] dir.
 */
class DeleteContentProgressDialogFragment : ComponentBaseFragment() {

    companion object : CompanionBase() {
        @JvmField
        internal val TAG: String = DeleteContentProgressDialogFragment::class.java.simpleName

        /**
         * Creates a new DeleteContentProgressDialogFragment.
         *
         * @param fromPath [Storage] from which the content should be deleted.
         *
         * @return [DeleteContentProgressDialogFragment]
         */
        fun newInstance(fromPath: Storage) = DeleteContentProgressDialogFragment().apply {
            val args = Bundle()
            // The "from" key must match the one read in onCreate, or requireNotNull there fails.
            args.putParcelable("from", fromPath)
            arguments = args
        }
    }

    @Inject
    internal lateinit var viewModelFactory: GenericViewModelFactory<DeleteContentProgressDialogViewModel>

    /**
     * Null until onCreateDialog inflates the layout, and null if the layout has no such view, so
     * updates go through safe calls.
     */
    internal var progressBar: ProgressBar? = null
        private set

    internal var messageView: TextView? = null
        private set

    /**
     * Lazy so the factory is first used on first access, which has to come after injection.
     */
    private val viewModel: DeleteContentProgressDialogViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(
            DeleteContentProgressDialogViewModel::class.java
        )
    }

    private lateinit var fromStorage: Storage

    /**
     * Holds the running collection so onStop can cancel it and a later onStart can start a new
     * one.
     */
    private var deleteJob: Job? = null

    override fun onStart() {
        super.onStart()
        // Collection starts on each onStart and is cancelled in onStop.
        deleteJob = viewModel.deleteContent(fromStorage).onEach {
            when (it) {
                DeleteContentState.Idle -> Unit

                is DeleteContentState.InProgress -> {
                    logger.debug { "Progress: $it" }
                    progressBar?.apply {
                        isIndeterminate = false
                        // Integer percentage that matches the max of 100 set in onCreateDialog.
                        // For example, 3 of 8 deleted gives 300 / 8 = 37.
                        this.progress = 100 * it.deleted / it.total
                    }
                    messageView?.text = getString(ResourceIds.deleteContentProgress, it.deleted, it.total)
                }

                DeleteContentState.Finished -> {
                    logger.debug { "Deletion complete" }
                    // A Finished or Error state closes the dialog, because the user has no other
                    // way to close it.
                    dismiss()
                }

                is DeleteContentState.Error -> {
                    logger.error(it.error) { "Error: ${it.error.message}" }
                    dismiss()
                }
            }
        }.flowOn(Dispatchers.Main).catch {
            logger.error(it) { "Error: ${it.message}" }
        }.launchIn(lifecycleScope)
    }

    override fun onStop() {
        // Cancelling in onStop means views are never updated while the fragment is stopped.
        deleteJob?.cancel()
        deleteJob = null
        super.onStop()
    }

    public override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val systemTheme = AppTheme.dialog
        val context = androidx.appcompat.view.ContextThemeWrapper(context, systemTheme)
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(LayoutIds.deleteContentProgressDialog, null, false)
        // The max is 100 because onStart sets the progress as a percentage.
        progressBar = view.findViewById<ProgressBar>(IdResources.progressBar)?.apply {
            this.max = 100
        }
        messageView = view.findViewById(IdResources.message)
        // setCancelable(false) on the builder, together with isCancelable in onCreate, stops back
        // presses and outside taps from closing the dialog.
        return AlertDialog.Builder(requireContext(), systemTheme).setTitle(ResourceIds.deleteContentTitle).setView(view).setCancelable(false)
            .create()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
        // Fails at once if the fragment was not created through newInstance.
        fromStorage = requireNotNull(requireArguments().getParcelable("from"))
    }

    override fun onComponentAvailable(component: AppComponent) {
        component.inject(this)
    }
}
