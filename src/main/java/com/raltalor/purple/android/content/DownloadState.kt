/*
 * Runs from no row, through queued and downloading, to COMPLETE or FAILED; ordinals follow this
 * order.
 */
package com.raltalor.purple.android.content

/** State of a package download; NONE stands for no download row. */
enum class DownloadState {
    NONE,
    QUEUED,
    DOWNLOADING,
    COMPLETE,
    FAILED,
}
