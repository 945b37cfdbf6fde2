/*
 * Runs under Robolectric with a plain Application to check the Context helpers: getActivity and
 * findActivity reach the Activity through nested ContextThemeWrappers, and on a context with no
 * Activity getActivity gives null while findActivity throws IllegalStateException.
 */
package util

import android.app.Application
import android.view.ContextThemeWrapper
import androidx.fragment.app.FragmentActivity
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContextsTest {

    @Test
    fun getActivityUnwrapsContextWrappers() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Two wrapper layers, so removing a single wrapper is not enough to reach the activity.
        val wrapped = ContextThemeWrapper(ContextThemeWrapper(activity, 0), 0)

        assertSame(activity, wrapped.getActivity())
        assertSame(activity, wrapped.findActivity())
        assertNull(RuntimeEnvironment.getApplication().getActivity())
    }

    @Test(expected = IllegalStateException::class)
    fun findActivityThrowsWithoutAnActivity() {
        RuntimeEnvironment.getApplication().findActivity()
    }
}
