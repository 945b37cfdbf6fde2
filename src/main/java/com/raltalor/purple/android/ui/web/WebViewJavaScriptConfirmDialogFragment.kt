/*
 * Shows a JavaScript confirm message in a dialog and reports the choice as a fragment result under
 * requestId, with a Boolean under "confirm". The value is true for OK and false for the Cancel
 * button or for cancelling the dialog. Both false paths go through sendResult, so they produce the
 * same bundle.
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

class WebViewJavaScriptConfirmDialogFragment : ComponentBaseFragment() {

    companion object : CompanionBase() {

        fun newInstance(requestId: String, message: String): WebViewJavaScriptConfirmDialogFragment {
            val fragment = WebViewJavaScriptConfirmDialogFragment()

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
     * Back press or touching outside answers the same way as the Cancel button.
     */
    override fun onCancel(dialog: DialogInterface) {
        sendResult()
        super.onCancel(dialog)
    }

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
            .setNegativeButton(ResourceIds.cancel) { _, _ ->
                sendResult()
            }
            .create()
    }

    /**
     * Sets a false "confirm" result under requestId. Both the Cancel button and onCancel use it.
     */
    private fun sendResult() {
        val bundle = bundleOf("confirm" to false)
        setFragmentResult(requestId, bundle)
    }
}
