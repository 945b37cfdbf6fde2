/*
 * Confirmation dialog for deleting content from one Storage, which reaches the fragment through
 * the arguments built by newInstance. onCreate reads that Storage back, and onCreateDialog builds
 * an alert with a cancel button and a delete button. A delete tap asks FragmentUtils to show
 * DeleteContentProgressDialogFragment for the same Storage and then dismisses this dialog.
 */
package com.raltalor.purple.android.ui.settings

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import app.logging.CompanionBase
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.content.manager.database.Storage
import com.raltalor.purple.android.ui.ComponentBaseFragment
import util.FragmentUtils
import com.raltalor.purple.android.R.style as AppTheme
import com.raltalor.purple.android.R.string as ResourceIds

class DeleteContentDialogFragment : ComponentBaseFragment() {

    /**
     * This is set in onCreate from the arguments and read when the delete button is tapped.
     */
    lateinit var fromStorage: Storage

    override fun onComponentAvailable(component: AppComponent) {
        component.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing arguments bundle, or no Storage under the key, throws here, so the fragment
        // must be created through newInstance.
        requireArguments().let { bundle ->
            fromStorage = bundle.getParcelable(BUNDLE_KEY_FROM) ?: throw IllegalArgumentException("Required value was null.")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext(), AppTheme.dialog)
        builder.setTitle(ResourceIds.deleteContentTitle)
        builder.setMessage(ResourceIds.deleteContentMessage)
        // With a null listener, cancel only closes the dialog and takes no action.
        builder.setNegativeButton(ResourceIds.cancelButton, null)
        builder.setPositiveButton(ResourceIds.deleteButton) { dialogInterface, _ ->
            onPositiveClick(dialogInterface)
        }

        return builder.create()
    }

    private fun onPositiveClick(dialogInterface: DialogInterface) {
        // If no activity is attached, nothing is shown and this code does not dismiss the dialog.
        activity?.let { activity ->
            FragmentUtils.showDialog(
                activity.supportFragmentManager,
                DeleteContentProgressDialogFragment.TAG
            ) { DeleteContentProgressDialogFragment.newInstance(fromStorage) }
            // The dialog is dismissed only after the progress dialog has been requested.
            dialogInterface.dismiss()
        }
    }

    companion object : CompanionBase() {
        @JvmField
        val TAG: String = DeleteContentDialogFragment::class.java.simpleName
        /**
         * newInstance and onCreate share this key.
         */
        private const val BUNDLE_KEY_FROM = "from"

        /**
         * The Storage goes into the arguments bundle, which keeps it available when the fragment
         * is recreated.
         */
        fun newInstance(fromPath: Storage): DeleteContentDialogFragment {
            val fragment = DeleteContentDialogFragment()
            val arguments = Bundle()
            arguments.putParcelable(BUNDLE_KEY_FROM, fromPath)
            fragment.arguments = arguments
            return fragment
        }
    }
}
