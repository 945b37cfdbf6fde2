/*
 * Converts a dp float to whole pixels by delegating to DeviceUtils with the given context.
 */
package app.platform

import android.content.Context
import util.DeviceUtils

fun Float.dpToPx(context: Context): Int = DeviceUtils.dpToPx(context, this)
