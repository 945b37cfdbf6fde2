package com.raltalor.purple.android.ui.settings

import util.DeviceUtils

/**
 * Returns a human-readable string representation of this [Long] as a size in bytes.
 *
 * @return A string representing this value in bytes
 */
public fun Long.formatBytes(): String {
    // The output format is whatever DeviceUtils.formatBytes produces.
    return DeviceUtils.formatBytes(this)
}
