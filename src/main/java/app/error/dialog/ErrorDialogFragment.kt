package app.error.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import app.logging.CompanionBase
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.ui.ComponentBaseFragment
import errorreporting.ErrorReporter
import com.raltalor.purple.android.R

class ErrorDialogFragment : ComponentBaseFragment() {

  lateinit var file: String

  override fun W2(savedInstanceState: Bundle?): Dialog {
    val dialog: Dialog
    AlertDialog.Builder(t2(), R.style.AlertDialogTheme).apply {
      o(R.string.app_generic_error_title)
      // The message is formatted with the file name read in p1.
      f(N0(R.string.app_generic_error_message, file))
      setPositiveButton(R.string.app_ok, null)
      dialog = create()
    }
    return dialog
  }

  override fun p1(bundle: Bundle?) {
    super.p1(bundle)
    // Fails with NullPointerException when no "file" string is present; newInstance stores it from
    // the error's fileName.
    file = s2().getString("file")!!
  }

  override fun onComponentAvailable(component: AppComponent) {
    // Nothing to do
  }

  companion object : CompanionBase() {

    fun newInstance(error: ErrorReporter.AppError) = ErrorDialogFragment().also {
      it.z2(Bundle().apply {
        this.putString("file", error.fileName)
      })
    }
  }
}
