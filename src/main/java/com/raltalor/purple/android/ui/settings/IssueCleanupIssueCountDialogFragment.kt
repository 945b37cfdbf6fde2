/*
 * Edits the issue cleanup count of an IssueCleanupIssueCountPreference in a numeric text dialog.
 * onCreate takes the starting text from the preference value, or from the saved bundle after
 * recreation. onBindDialogView puts that text into the field and adds a watcher that enables the
 * confirm button only for a positive number. On a positive close, the typed text is stored only if
 * the preference accepts it. The preference is found through getPreference, so the fragment needs
 * the key argument that newInstance sets.
 */
package com.raltalor.purple.android.ui.settings

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceDialogFragmentCompat

public class IssueCleanupIssueCountDialogFragment : PreferenceDialogFragmentCompat() {

    private var editText: EditText? = null

    /**
     * Text placed in the field when the view is bound; onSaveInstanceState writes it under the
     * same key that onCreate reads back.
     */
    private var savedText: CharSequence? = null

    override fun onSaveInstanceState(instance: Bundle) {
        super.onSaveInstanceState(instance)
        instance.putCharSequence("IssueCleanupIssueCountPreferenceDialogFragment.text", savedText)
    }

    /**
     * Returning true asks the base dialog to show the soft keyboard for the field.
     */
    override fun needInputMethod(): Boolean {
        return true
    }

    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)
        val editText = checkNotNull(view.findViewById<EditText>(android.R.id.edit).apply {
            inputType = InputType.TYPE_CLASS_NUMBER
            isLongClickable = false
            // Caps input at four characters, so the largest count that can be typed is 9999.
            filters = Array(1) { InputFilter.LengthFilter(4) }
            requestFocus()
            setText(savedText)
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    sequence: CharSequence?,
                    start: Int,
                    count: Int,
                    then: Int
                ) = Unit

                override fun onTextChanged(
                    sequence: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Only a positive issue count can be confirmed
                    val button = (dialog as? AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE)
                    // The field takes digits only, so toInt parses e.g. "0" to disable the button
                    // and "12" to enable it; empty text disables it without parsing.
                    button?.isEnabled = sequence.length > 0 && sequence.toString().trim().toInt() > 0
                }

                override fun afterTextChanged(editable: Editable?) = Unit
            })
            // Puts the cursor after the restored text, e.g. at index 2 for "25".
            setSelection(text.length)
        }) { "Dialog view must contain an EditText with id @android:id/edit" }
        this.editText = editText
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        if (positiveResult) {
            val text = editText!!.text.toString()
            // A value the preference rejects is dropped, and the old value stays.
            if (issueCountPreference.isValidValue(text)) {
                issueCountPreference.updateValue(text)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedText = if (savedInstanceState == null) {
            issueCountPreference.value
        } else {
            savedInstanceState.getCharSequence("IssueCleanupIssueCountPreferenceDialogFragment.text")
        }
    }

    private val issueCountPreference: IssueCleanupIssueCountPreference
        get() = getPreference() as IssueCleanupIssueCountPreference

    public companion object {
        public fun newInstance(key: String): IssueCleanupIssueCountDialogFragment {
            val fragment = IssueCleanupIssueCountDialogFragment()
            val arguments = Bundle(1).apply {
                putString("key", key)
            }
            fragment.arguments = arguments
            return fragment
        }
    }
}
