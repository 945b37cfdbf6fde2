/*
 * Reads the global always-finish-activities setting, treating a missing value as 0 and any nonzero
 * value as true.
 */
package app.platform

import android.content.Context
import android.provider.Settings

fun Context.isAlwaysFinishActivities(): Boolean {
    val alwaysFinishActivitiesInt = Settings.Global.getInt(contentResolver, Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0)
    return alwaysFinishActivitiesInt != 0
}
