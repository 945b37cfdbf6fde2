/*
 * Shows a themed alert with just a title and one button; it needs no injected dependencies, so
 * onComponentAvailable stays empty.
 */
package com.raltalor.purple.android.ui

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import app.logging.CompanionBase
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.R.style as AppTheme
import com.raltalor.purple.android.R.string as ResourceIds

class IssueNotFoundDialogFragment : ComponentBaseFragment() {

    override fun onComponentAvailable(component: AppComponent) {
        // inject nothing
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(
        requireActivity(),
        AppTheme.DIALOG
    ).apply {
        setTitle(ResourceIds.issueNotFoundTitle)
        // A null listener adds no action of its own, so the button only dismisses the dialog.
        setPositiveButton(ResourceIds.issueNotFoundPositiveButton, null)
    }.create()

    companion object : CompanionBase() {
        private val TAG = IssueNotFoundDialogFragment::class.java.simpleName
    }
}
