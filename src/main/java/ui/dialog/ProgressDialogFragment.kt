/*
 * Shows a cancellable AlertDialog with a title and message taken from string resource ids in the
 * fragment arguments, the progress_dialog layout and a Cancel button. Instances should come from
 * newInstance, because getTitle and getMessage call requireArguments, which throws when no
 * arguments are set. The dialog is built in onCreateDialog; the button only cancels it and leaves
 * the outcome to the base class.
 */
package ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.logging.CompanionBase
import com.raltalor.purple.android.R
import app.ui.ResultDialogFragment

class ProgressDialogFragment : ResultDialogFragment() {

    companion object : CompanionBase() {

        @JvmField
        val TAG = ProgressDialogFragment::class.java.simpleName

        /**
         * Title and message are resource ids, not text; they are resolved with getString only when
         * the dialog is created.
         */
        fun newInstance(id: String, title: Int, message: Int): ProgressDialogFragment {
            return ProgressDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("ARG_ID", id)
                    putInt("ARG_TITLE", title)
                    putInt("ARG_MESSAGE", message)
                }
            }
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val theme = R.style.ProgressDialogTheme
        val alertDialogBuilder = AlertDialog.Builder(requireContext(), theme)
        alertDialogBuilder.setTitle(getTitle())
        // Inflates with the same theme as the builder, so the custom view is styled like the
        // dialog.
        val inflater = LayoutInflater.from(ContextThemeWrapper(requireContext(), theme))
        val customView: View = inflater.inflate(R.layout.progress_dialog, null)
        // The safe call skips setting the message if the layout has no view with that id.
        customView.findViewById<TextView>(R.id.message)?.text = getMessage()
        alertDialogBuilder.setView(customView)
        // Calls cancel rather than dismiss, so the dialog's cancel listeners run.
        alertDialogBuilder.setNegativeButton(R.string.cancel) { dialogInterface: DialogInterface, _: Int ->
            dialogInterface.cancel()
        }
        return alertDialogBuilder.create()
    }

    private fun getMessage(): String = getString(requireArguments().getInt("ARG_MESSAGE"))

    private fun getTitle(): String = getString(requireArguments().getInt("ARG_TITLE"))
}
