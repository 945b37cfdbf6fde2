/*
 * Asks the user to confirm moving content from one Storage to another and, on confirmation, opens
 * the progress dialog that performs the move. Both storages travel as parcelables in the arguments
 * set by newInstance and are read back in onCreate, so fromStorage and toStorage are set before
 * any button can be pressed.
 */
package com.raltalor.purple.android.ui.settings

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.logging.CompanionBase
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.content.manager.database.Storage
import com.raltalor.purple.android.ui.ComponentBaseFragment
import com.raltalor.purple.android.R.style as AppTheme
import com.raltalor.purple.android.R.string as ResourceIds
import util.FragmentUtils

public class MoveContentDialogFragment : ComponentBaseFragment() {

    lateinit var fromStorage: Storage

    lateinit var toStorage: Storage

    private fun createProgressFragment(): DialogFragment {
        return MoveContentProgressDialogFragment.newInstance(fromStorage, toStorage)
    }

    /**
     * Shows the progress dialog under its TAG, passing a factory rather than an instance, then
     * dismisses this dialog; with no attached activity nothing happens and this dialog stays open.
     */
    private fun onConfirmClick(dialog: DialogInterface, which: Int) {
        activity?.let { activity ->
            FragmentUtils.showDialog(
                activity.supportFragmentManager,
                MoveContentProgressDialogFragment.TAG
            ) {
                createProgressFragment()
            }
            dialog.dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return with(AlertDialog.Builder(requireContext(), AppTheme.alertDialog)) {
            setTitle(ResourceIds.moveContentTitle)
            setMessage(ResourceIds.moveContentMessage)
            // A null listener means cancel only closes the dialog.
            setNegativeButton(ResourceIds.cancel, null)
            setPositiveButton(ResourceIds.moveContent) { dialog, which ->
                onConfirmClick(dialog, which)
            }
            create()
        }
    }

    override fun onComponentAvailable(component: AppComponent) {
        // Fills this fragment's injected members from the app component.
        component.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireNotNull throws IllegalArgumentException when an argument is missing, so instances
        // must come from newInstance.
        fromStorage = requireNotNull(requireArguments().getParcelable(ARG_FROM))
        toStorage = requireNotNull(requireArguments().getParcelable(ARG_TO))
    }

    public companion object : CompanionBase() {

        private const val ARG_FROM = "from"

        private const val ARG_TO = "to"

        @JvmField
        public val TAG: String = MoveContentDialogFragment::class.java.simpleName

        public fun newInstance(fromStorage: Storage, toStorage: Storage): MoveContentDialogFragment {
            val fragment = MoveContentDialogFragment()
            val arguments = Bundle().apply {
                putParcelable(ARG_FROM, fromStorage)
                putParcelable(ARG_TO, toStorage)
            }
            fragment.arguments = arguments
            return fragment
        }
    }
}
