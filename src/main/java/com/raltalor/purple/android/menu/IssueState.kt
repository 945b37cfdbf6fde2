/*
 * OPEN is set when the shown url matches PATTERN_OPEN_ISSUE, and NONE in every other case.
 */
package com.raltalor.purple.android.menu

/** Whether the screen the app shows now is an open issue, as the menu knows it. */
enum class IssueState {
    NONE,
    OPEN,
}
