/*
 * Shows a non-cancelable dialog that moves content from one Storage to another and reports its
 * progress. newInstance stores both storages as arguments, onCreate reads them back, and
 * onCreateDialog builds the progress bar and message views. onStart subscribes to the view model's
 * move flow, which updates those views for each Progress state and dismisses the dialog on Done or
 * on any error. onStop cancels only that subscription.
 */
package com.raltalor.purple.android.ui.settings

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.content.manager.database.Storage
import com.raltalor.purple.android.ui.ComponentBaseFragment
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.logging.CompanionBase
import com.raltalor.purple.android.R
import app.issue.GenericViewModelFactory

class MoveContentProgressDialogFragment : ComponentBaseFragment() {
    @Inject
    lateinit var viewModelFactory: GenericViewModelFactory<MoveContentProgressDialogViewModel>

    /**
     * Lazy so the factory is first read in onStart; viewModelFactory must already be injected by
     * then, or the lateinit access throws.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(MoveContentProgressDialogViewModel::class.java)
    }

    private lateinit var fromStorage: Storage

    private lateinit var toStorage: Storage

    var progressBar: ProgressBar? = null
        private set

    var messageView: TextView? = null
        private set

    private var moveJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside touches cannot close the dialog while a move is running; only
        // Done or an error dismisses it.
        isCancelable = false

        // The keys match those written in newInstance; a missing arguments bundle or a missing key
        // throws here instead of failing later.
        fromStorage = requireNotNull(requireArguments().getParcelable<Storage>("from"))
        toStorage = requireNotNull(requireArguments().getParcelable<Storage>("to"))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val theme = R.style.DialogTheme
        val themedContext = ContextThemeWrapper(context, theme)
        val layoutInflater = LayoutInflater.from(themedContext)
        val view = layoutInflater.inflate(R.layout.dialog_move_content_progress, null, false)
        // The max is 100 because the progress is set as a percentage. A view missing from the
        // layout leaves the field null, and the later updates skip it.
        progressBar = view.findViewById<ProgressBar>(R.id.progress_bar)?.apply {
            max = 100
        }
        messageView = view.findViewById<TextView>(R.id.progress_text)
        val builder = AlertDialog.Builder(requireContext(), theme)
        builder.setTitle(R.string.move_content_dialog)
        builder.setView(view)
        builder.setCancelable(false)
        return builder.create()
    }

    override fun onStart() {
        super.onStart()
        // The view model starts the move only on its first call, so a later onStart resubscribes
        // without restarting it. Its state flow replays the latest Idle, Progress or Done state at
        // once.
        moveJob = viewModel.moveContent(oldStorage = fromStorage, newStorage = toStorage)
            .onEach { state ->
                when (state) {
                    is MoveContentProgressDialogViewModel.State.Progress -> {
                        logger.debug { "Progress: $state" }
                        val operation = state.moveOperation
                        val maxProgress = operation.total
                        val currentProgress = operation.current
                        progressBar?.apply {
                            isIndeterminate = false
                            // Multiplying before dividing keeps fractions: current 3 of total 8
                            // gives 300 / 8 = 37, whereas 3 / 8 * 100 would give 0 in integer
                            // math.
                            progress = currentProgress * 100 / maxProgress
                        }
                        messageView?.apply {
                            visibility = View.VISIBLE
                            // The format arguments are the current count and then the total, for
                            // text such as "3 of 8".
                            text = getString(
                                R.string.move_content_progress,
                                currentProgress,
                                maxProgress
                            )
                        }
                    }
                    MoveContentProgressDialogViewModel.State.Done -> {
                        logger.debug { "Move complete" }
                        dismiss()
                    }
                    else -> Unit
                }
            }
            .catch { exception ->
                logger.error(exception) { "Error: ${exception.message}" }
                // The view model rethrows the move's failure through its combined flow, and any
                // exception thrown in onEach above also lands here.
                dismiss()
            }
            .launchIn(lifecycleScope)
    }

    override fun onStop() {
        // This cancels collection only; the move runs in viewModelScope and keeps going while the
        // dialog is stopped.
        moveJob?.cancel()
        moveJob = null
        super.onStop()
    }

    override fun onComponentAvailable(component: AppComponent) {
        // This sets viewModelFactory, which the lazy viewModel needs before onStart.
        component.inject(this)
    }

    companion object : CompanionBase() {
        @JvmField
        val TAG: String = MoveContentProgressDialogFragment::class.java.simpleName

        /**
         * Both storages must be Parcelable-backed Storage values, since they travel in the
         * fragment arguments and survive recreation.
         */
        fun newInstance(
            fromPath: Storage,
            toPath: Storage
        ) = MoveContentProgressDialogFragment().apply {
            val bundle = Bundle().apply {
                putParcelable("from", fromPath)
                putParcelable("to", toPath)
            }
            arguments = bundle
        }
    }
}
