package util

import android.app.Activity
import android.content.Context

/** [getActivity] for callers that name it through an object. */
object ContextUtils {

    /** The activity [context] belongs to, or null. */
    @JvmStatic
    fun getActivity(context: Context): Activity? = context.getActivity()
}
