/*
 * Shows a text prompt for a WebView page and reports the answer through the fragment result API
 * under the caller's requestId. newInstance stores the request in the fragment arguments, and the
 * lazy properties read it back from there, so the request survives recreation. Each result bundle
 * holds confirm and value: OK sends true with the typed text, Cancel sends false with the typed
 * text, and cancelling the dialog without a button sends false with an empty value.
 */
package com.raltalor.purple.android.ui.web

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.ui.ComponentBaseFragment
import mu.KLogging
import com.raltalor.purple.android.R.style as AppTheme
import com.raltalor.purple.android.R.string as ResourceIds

/**
 * A dialog that displays an edit text and the ok button ([ResourceIds.ok]) and a
 * cancel button ([ResourceIds.cancel]).
 */
class WebViewJavaScriptPromptDialogFragment : ComponentBaseFragment() {

    companion object Factory : KLogging() {

        fun newInstance(
            requestId: String,
            message: String,
            defaultValue: String
        ): WebViewJavaScriptPromptDialogFragment {
            return WebViewJavaScriptPromptDialogFragment().apply {
                arguments = bundleOf(
                    "requestId" to requestId,
                    "message" to message,
                    "defaultValue" to defaultValue
                )
            }
        }
    }

    /**
     * Missing arguments become empty strings, so a fragment created without newInstance posts its
     * result under an empty key.
     */
    private val requestId: String by lazy { requireArguments().getString("requestId").orEmpty() }

    private val message: String by lazy { requireArguments().getString("message").orEmpty() }

    private val defaultValue: String by lazy { requireArguments().getString("defaultValue").orEmpty() }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val editText = EditText(requireContext()).apply {
            setText(defaultValue)
        }
        val builder = AlertDialog.Builder(requireContext(), AppTheme.alertDialog).apply {
            setTitle(ResourceIds.promptTitle)
            setMessage(message)
            setView(editText)
            setPositiveButton(ResourceIds.ok) { _, _ ->
                val functionResult = bundleOf(
                    "confirm" to true,
                    "value" to editText.text.toString()
                )
                setFragmentResult(requestId, functionResult)
            }
            setNegativeButton(ResourceIds.cancel) { _, _ ->
                sendResult(editText.text.toString())
            }
        }
        return builder.create()
    }

    /**
     * Called when the dialog is cancelled, such as by the back button, and not when a button
     * closes it, so each close posts exactly one result.
     */
    override fun onCancel(dialog: DialogInterface) {
        sendResult("")
        super.onCancel(dialog)
    }

    private fun sendResult(value: String) {
        setFragmentResult(
            requestId,
            bundleOf(
                "confirm" to false,
                "value" to value
            )
        )
    }

    /**
     * Leaves the component unused, since the dialog needs nothing from it.
     */
    override fun onComponentAvailable(component: AppComponent) {
        // not needed
    }
}
