/*
 * A plain enum with one value for each reason the login screen is shown.
 */
package com.raltalor.purple.android.entitlement

/**
 * Why the entitlement login screen is shown: opened by the user, at app start, or to log in again
 * after the credentials became invalid.
 */
enum class LoginMode {
    MANUAL_LOGIN,
    APP_START_LOGIN,
    RELOGIN
}
