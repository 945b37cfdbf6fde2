package ui.dialog

/**
 * Lets a dialog report cancellation. It carries no result value.
 */
interface DialogCallback {
    fun onCancel()
}
