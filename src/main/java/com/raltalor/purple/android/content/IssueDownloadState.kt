/*
 * Declared in the order of a download's progress: PAUSING comes before PAUSED, and FAILED is last.
 */
package com.raltalor.purple.android.content

/** Download state of an issue as the kiosk reports it. */
enum class IssueDownloadState {
    IDLE,
    QUEUED,
    DOWNLOADING,
    PAUSING,
    PAUSED,
    FAILED,
}
