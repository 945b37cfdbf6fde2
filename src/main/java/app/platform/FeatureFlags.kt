/*
 * Reports whether the device manufacturer is Amazon, ignoring letter case.
 */
package app.platform

import android.os.Build

object FeatureFlags {

    fun isAmazon(): Boolean {
        return "Amazon".equals(Build.MANUFACTURER, ignoreCase = true)
    }

}
