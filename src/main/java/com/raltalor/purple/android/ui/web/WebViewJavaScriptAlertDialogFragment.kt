/*
 * Shows a JavaScript alert message in a dialog and reports the outcome as a fragment result under
 * requestId, with a Boolean under "confirm". The value is true when OK is pressed and false when
 * the dialog is cancelled by back press or by touching outside. Whoever waits for the answer must
 * listen on the same requestId key.
 */
package com.raltalor.purple.android.ui.web

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.ui.ComponentBaseFragment
import app.logging.CompanionBase
import com.raltalor.purple.android.R.style as AppTheme
import com.raltalor.purple.android.R.string as ResourceIds

class WebViewJavaScriptAlertDialogFragment : ComponentBaseFragment() {

    companion object : CompanionBase() {

        fun newInstance(requestId: String, message: String): WebViewJavaScriptAlertDialogFragment {
            val fragment = WebViewJavaScriptAlertDialogFragment()

            fragment.arguments =
                bundleOf(
                    "requestId" to requestId,
                    "message" to message
                )

            return fragment
        }
    }

    /**
     * Read lazily from the arguments set by newInstance; a missing value becomes an empty string.
     */
    private val requestId by lazy { requireArguments().getString("requestId").orEmpty() }

    private val message by lazy { requireArguments().getString("message").orEmpty() }

    /**
     * Cancelling sends false, so the waiting side still gets an answer even though OK was never
     * pressed.
     */
    override fun onCancel(dialog: DialogInterface) {
        val bundle = bundleOf("confirm" to false)
        setFragmentResult(requestId, bundle)
        super.onCancel(dialog)
    }

    /**
     * Needs nothing from the component.
     */
    override fun onComponentAvailable(component: AppComponent) {
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext(), AppTheme.alertDialog)
            .setTitle(ResourceIds.webDialogTitle)
            .setMessage(message)
            .setPositiveButton(ResourceIds.ok) { _, _ ->
                val bundle = bundleOf("confirm" to true)
                setFragmentResult(requestId, bundle)
            }
            .create()
    }
}
