/*
 * Shows a two-button alert once its dependencies have been injected through onComponentAvailable.
 * The positive button only dismisses. The negative button sends a settings action URL through
 * ActionUrlManager and then dismisses. Cancelling writes a boolean flag to the settings store.
 */
package com.raltalor.purple.android.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.net.toUri
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.actionurls.ActionUrl
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.config.SettingsStore
import com.raltalor.purple.android.kiosk.IssueContentManager
import app.logging.CompanionBase
import javax.inject.Inject
import com.raltalor.purple.android.R.string as ResourceIds

class DefaultStorageMissingDialogFragment : ComponentBaseFragment() {

    companion object : CompanionBase() {
        @JvmField
        val TAG: String = DefaultStorageMissingDialogFragment::class.java.simpleName
    }

    @Inject
    lateinit var actionUrlManager: ActionUrlManager
    @Inject
    lateinit var issueContentManager: IssueContentManager
    @Inject
    lateinit var settingsManager: SettingsStore

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext()).apply {
            setTitle(ResourceIds.dialogTitle)
            setMessage(ResourceIds.dialogMessage)
            setPositiveButton(ResourceIds.positiveButton) { dialogInterface, _ -> dismissClicked(dialogInterface) }
            setNegativeButton(ResourceIds.negativeButton) { dialogInterface, _ -> openSettingsClicked(dialogInterface) }
            setOnCancelListener { onDialogCancelled() }
        }
        val dialog = builder.create()
        // Back presses and outside touches are both blocked, so the cancel listener runs only if
        // the dialog is cancelled from code. Dismissing through either button does not write the
        // flag.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    private fun openSettingsClicked(dialogInterface: DialogInterface) {
        // handleActionUrlBlocking runs on the click thread, and the dialog is dismissed only after
        // it returns.
        actionUrlManager.handleActionUrlBlocking(ActionUrl("purple://app/settings/open".toUri(), emptyMap()))
        dialogInterface.dismiss()
    }

    private fun dismissClicked(dialogInterface: DialogInterface) {
        dialogInterface.dismiss()
    }

    private fun onDialogCancelled() {
        settingsManager.putBooleanRes(ResourceIds.storageMissingDismissed, true)
    }

    override fun onComponentAvailable(component: AppComponent) {
        component.inject(this)
    }

}
