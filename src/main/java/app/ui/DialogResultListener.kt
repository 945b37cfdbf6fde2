package app.ui

import androidx.fragment.app.DialogFragment

/**
 * Told when a [ResultDialogFragment] it started is dismissed.
 */
interface DialogResultListener {

    /**
     * @param fragment the dismissed dialog
     * @param requestCode the code the dialog was started with
     */
    fun onDialogResult(fragment: DialogFragment, requestCode: Int)
}
