/*
 * Shows a ResultDialogFragment twice under one tag through FragmentUtils.showDialog. It checks
 * that the dialog is built once and that dismissing it reports that same dialog to the hosting
 * activity.
 */
package app.ui

import android.app.Application
import android.os.Looper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import util.FragmentUtils

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResultDialogFragmentTest {

    /**
     * Records every dialog reported through DialogResultListener, in order.
     */
    class ListeningActivity : FragmentActivity(), DialogResultListener {
        val results = mutableListOf<DialogFragment>()

        override fun onDialogResult(fragment: DialogFragment, requestCode: Int) {
            results += fragment
        }
    }

    @Test
    fun aDialogIsShownOncePerTagAndReportsItsDismissalToTheActivity() {
        val activity = Robolectric.buildActivity(ListeningActivity::class.java).setup().get()
        val fragmentManager = activity.supportFragmentManager
        var built = 0
        // Counts its calls, since showDialog builds a dialog only when it shows one.
        val factory = { built++; ResultDialogFragment() }

        FragmentUtils.showDialog(fragmentManager, "error_tracking_config.json", factory)
        // show() commits asynchronously; without executing that commit here, the second call's tag
        // lookup would find nothing and build again.
        fragmentManager.executePendingTransactions()
        FragmentUtils.showDialog(fragmentManager, "error_tracking_config.json", factory)
        fragmentManager.executePendingTransactions()
        assertEquals(1, built)

        val dialog = fragmentManager.findFragmentByTag("error_tracking_config.json") as ResultDialogFragment
        dialog.dismiss()
        fragmentManager.executePendingTransactions()
        // Idles the main looper so work posted during the dismissal has run before the check.
        shadowOf(Looper.getMainLooper()).idle()

        // assertSame requires the very dialog instance, and single() requires exactly one report.
        assertSame(dialog, activity.results.single())
    }
}
