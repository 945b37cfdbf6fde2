/*
 * Shows a dialog that cannot be cancelled for a startup guard response code passed in as a
 * navigation argument. Its only button is retry, which dismisses the dialog and asks the injected
 * AppInitializationManager to run initialization again. The manager is injected in
 * onComponentAvailable, so it must have been called before the retry button is clicked. Only
 * OFFLINE, LOCALE_CHANGED and UNKNOWN have a message here, and every other code makes dialog
 * creation throw.
 */
package com.raltalor.purple.android.ui.splash

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.navArgs
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.core.startup.AppInitializationManager
import com.raltalor.purple.android.status.AppGuardResponseCode
import com.raltalor.purple.android.ui.ComponentBaseFragment
import javax.inject.Inject
import com.raltalor.purple.android.R.style as AppTheme
import com.raltalor.purple.android.R.string as ResourceIds

class AppStatusErrorDialogFragment : ComponentBaseFragment() {

    /**
     * Read lazily from the fragment's arguments through navArgs, so a fragment shown without an
     * arguments bundle fails on first access here.
     */
    private val args: AppStatusErrorDialogFragmentArgs by navArgs()

    @Inject
    lateinit var appInitializationManager: AppInitializationManager

    override fun onComponentAvailable(component: AppComponent) {
        component.inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogBuilder = AlertDialog.Builder(requireContext(), AppTheme.alertDialog)
        when (args.responseCode) {
            AppGuardResponseCode.OFFLINE -> {
                dialogBuilder.setMessage(ResourceIds.offlineMessage)
                setupPositiveButton(dialogBuilder)
            }
            AppGuardResponseCode.LOCALE_CHANGED -> {
                dialogBuilder.setMessage(ResourceIds.localeChangedMessage)
                setupPositiveButton(dialogBuilder)
            }
            AppGuardResponseCode.UNKNOWN -> {
                dialogBuilder.setMessage(ResourceIds.unknownMessage)
                setupPositiveButton(dialogBuilder)
            }
            AppGuardResponseCode.UPDATE_REQUIRED,
            AppGuardResponseCode.FORBIDDEN,
            AppGuardResponseCode.OK -> {
                // These codes have no message in this dialog, so building it for one of them fails
                // with IllegalStateException instead of showing an empty alert.
                throw IllegalStateException()
            }
        }

        val dialog = dialogBuilder.create()
        // Back press and outside taps cannot close the dialog, so the retry button is the only way
        // out. The fragment's own setting is the one the shown dialog gets.
        isCancelable = false
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    private fun setupPositiveButton(
        builder: AlertDialog.Builder
    ) {
        builder.setPositiveButton(ResourceIds.retryButton) { dialog, which ->
            onDialogButtonClick(dialog, which)
        }
    }

    private fun onDialogButtonClick(dialog: DialogInterface, which: Int) {
        // The dialog is closed first, and only then does the manager repeat initialization;
        // neither click parameter is read.
        dismiss()
        appInitializationManager.retry()
    }
}
