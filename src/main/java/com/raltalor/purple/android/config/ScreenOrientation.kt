/*
 * The constant names are matched against the uppercased resource text, so renaming one breaks that
 * lookup.
 */
package com.raltalor.purple.android.config

/**
 * Screen orientation of the app on phones and tablets, named by the screen_orientation_phone and
 * screen_orientation_tablet resources (their text uppercased).
 */
enum class ScreenOrientation {
    PORTRAIT,
    LANDSCAPE
}
