/*
 * Decides whether the device shows a navigation bar.
 */
package util

import android.app.Activity
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.ViewConfiguration

/**
 * Whether the device shows a navigation bar: the platform's own setting when it has one, else no
 * hardware menu and back keys.
 */
fun DeviceUtils.hasNavigationBar(activity: Activity): Boolean {
    val resources = activity.resources
    // Looks up the platform's internal boolean by name. The id is 0 when the platform lacks that
    // resource.
    val resourceId = resources.getIdentifier("config_showNavigationBar", "bool", "android")
    if (resourceId > 0) {
        return resources.getBoolean(resourceId)
    }
    // Without that setting, a device that has neither a menu key nor a back key is taken to have a
    // bar.
    return !ViewConfiguration.get(activity).hasPermanentMenuKey() &&
        !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
}
