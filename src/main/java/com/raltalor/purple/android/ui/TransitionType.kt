/*
 * The fixed set of exit animations a screen can ask for.
 */
package com.raltalor.purple.android.ui

/**
 * The animation a screen leaves with; see ActivityUtils.getTransitionAnimRes.
 */
enum class TransitionType {
    NONE,
    FADE,
    SLIDE_IN_LEFT,
    SLIDE_IN_TOP,
    SLIDE_IN_RIGHT,
    SLIDE_IN_BOTTOM,
}
