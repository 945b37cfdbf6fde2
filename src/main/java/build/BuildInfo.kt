package build

import android.content.Context
import android.content.pm.ApplicationInfo

/**
 * Facts of the app's build that the code can't get from its resources.
 */
object BuildInfo {

    /** Whether the app is a debuggable build, as its manifest says (debug builds are). */
    @JvmStatic
    fun isDebug(context: Context): Boolean =
        0 != (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE)
}
