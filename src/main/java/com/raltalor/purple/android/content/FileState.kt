/*
 * Has only two states: a file is either missing or complete, with no partial state.
 */
package com.raltalor.purple.android.content

/** Whether a file of a content package is on the storage. */
enum class FileState {
    MISSING,
    COMPLETE,
}
