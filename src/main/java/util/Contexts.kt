/*
 * Looks up the activity behind a context.
 */
package util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/**
 * The activity this context belongs to, found by unwrapping [ContextWrapper]s (a view's context is
 * often a wrapper around its activity); null when there is none.
 */
fun Context.getActivity(): Activity? {
    var context: Context? = this
    // Activity is itself a ContextWrapper, so it is checked inside the loop. The walk ends at the
    // first base context that is no wrapper, for example the one behind the application context,
    // and then gives null.
    while (context is ContextWrapper) {
        if (context is Activity) {
            return context
        }
        context = context.baseContext
    }
    return null
}

/** Like [getActivity], but throws an [IllegalStateException] when there is no activity. */
fun Context.findActivity(): Activity =
    getActivity() ?: throw IllegalStateException("Context $this is not attached to an activity")
