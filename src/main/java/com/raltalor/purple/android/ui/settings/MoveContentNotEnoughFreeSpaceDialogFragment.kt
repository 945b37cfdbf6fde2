/*
 * Shows a plain alert telling the user there is not enough free space to move content, with a
 * single OK button that only closes it. It takes no arguments and needs nothing injected, so
 * newInstance sets an empty Bundle and onComponentAvailable does nothing.
 */
package com.raltalor.purple.android.ui.settings

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import app.logging.CompanionBase
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.ui.ComponentBaseFragment
import com.raltalor.purple.android.R.style as AppTheme
import com.raltalor.purple.android.R.string as ResourceIds

public class MoveContentNotEnoughFreeSpaceDialogFragment : ComponentBaseFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return with(AlertDialog.Builder(requireContext(), AppTheme.alertDialog)) {
            setTitle(ResourceIds.notEnoughFreeSpaceTitle)
            setMessage(ResourceIds.notEnoughFreeSpaceMessage)
            // A null listener means the button only dismisses the dialog.
            setPositiveButton(ResourceIds.ok, null)
            create()
        }
    }

    override fun onComponentAvailable(component: AppComponent) {
    }

    public companion object : CompanionBase() {

        @JvmField
        public val TAG: String = MoveContentNotEnoughFreeSpaceDialogFragment::class.java.simpleName

        public fun newInstance(): MoveContentNotEnoughFreeSpaceDialogFragment {
            val fragment = MoveContentNotEnoughFreeSpaceDialogFragment()
            val arguments = Bundle()
            fragment.arguments = arguments
            return fragment
        }
    }
}
