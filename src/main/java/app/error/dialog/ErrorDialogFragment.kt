/*
 * Shows a one-button alert naming the file attached to an application error. newInstance stores
 * the error's file name in the fragment arguments, onCreate reads it back into file, and
 * onCreateDialog, which runs after onCreate, uses it in the message.
 */
package app.error.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import app.logging.CompanionBase
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.ui.ComponentBaseFragment
import errors.ErrorReporter
import com.raltalor.purple.android.R

class ErrorDialogFragment : ComponentBaseFragment() {

  /**
   * Holds a value only after onCreate, and reading it earlier throws.
   */
  lateinit var file: String

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val dialog: Dialog
    AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme).apply {
      setTitle(R.string.app_generic_error_title)
      // The message is formatted with the file name read in onCreate.
      setMessage(getString(R.string.app_generic_error_message, file))
      setPositiveButton(R.string.app_ok, null)
      dialog = create()
    }
    return dialog
  }

  override fun onCreate(bundle: Bundle?) {
    super.onCreate(bundle)
    // Throws if the fragment was created without a "file" argument, as happens when newInstance is
    // bypassed.
    file = requireArguments().getString("file")!!
  }

  override fun onComponentAvailable(component: AppComponent) {
    // Nothing to do
  }

  companion object : CompanionBase() {

    /**
     * Arguments survive fragment recreation, so the file name is kept across configuration
     * changes.
     */
    fun newInstance(error: ErrorReporter.AppError) = ErrorDialogFragment().also {
      it.setArguments(Bundle().apply {
        this.putString("file", error.fileName)
      })
    }
  }
}
