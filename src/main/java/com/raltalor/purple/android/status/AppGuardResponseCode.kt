/*
 * The outcome kinds of an app status check, from usable to blocked to indeterminate.
 */
package com.raltalor.purple.android.status

/**
 * Kinds of app status: the config was received (OK), the app may not be used (FORBIDDEN), needs an
 * update (UPDATE_REQUIRED), or no usable status could be had (OFFLINE, LOCALE_CHANGED, UNKNOWN).
 */
enum class AppGuardResponseCode {
    OK,
    FORBIDDEN,
    UPDATE_REQUIRED,
    OFFLINE,
    LOCALE_CHANGED,
    UNKNOWN
}
