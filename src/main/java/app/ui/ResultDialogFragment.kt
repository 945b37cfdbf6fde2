/*
 * After the base dismissal has run, reports each dismissal to the hosting activity when it
 * implements DialogResultListener, passing the fragment and its target request code.
 */
package app.ui

import android.content.DialogInterface
import androidx.fragment.app.DialogFragment

/**
 * A dialog that reports its dismissal to its activity when that is a [DialogResultListener], so
 * the screen that showed it can go on.
 */
open class ResultDialogFragment : DialogFragment() {

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (activity as? DialogResultListener)?.onDialogResult(this, @Suppress("DEPRECATION") targetRequestCode)
    }
}
