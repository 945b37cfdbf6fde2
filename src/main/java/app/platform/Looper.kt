/*
 * True only on the thread whose looper is the main looper.
 */
package app.platform

import android.os.Looper

fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()
