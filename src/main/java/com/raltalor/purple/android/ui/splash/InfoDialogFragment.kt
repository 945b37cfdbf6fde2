/*
 * Shows a plain informational alert with one OK button that has no listener, so clicking it only
 * closes the dialog. Nothing is injected, so onComponentAvailable does nothing. Callers create it
 * through newInstance and can use TAG, the class's simple name, when adding it to a fragment
 * manager.
 */
package com.raltalor.purple.android.ui.splash

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.ui.ComponentBaseFragment
import com.raltalor.purple.android.R.style as AppTheme
import com.raltalor.purple.android.R.string as ResourceIds

class InfoDialogFragment : ComponentBaseFragment() {

    override fun onComponentAvailable(component: AppComponent) {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogBuilder = AlertDialog.Builder(requireActivity(), AppTheme.alertDialog)
        dialogBuilder.setMessage(ResourceIds.infoMessage)
            .setPositiveButton(ResourceIds.okButton, null)

        return dialogBuilder.create()
    }

    companion object {
        val TAG: String = InfoDialogFragment::class.java.simpleName
        fun newInstance() = InfoDialogFragment()
    }
}
