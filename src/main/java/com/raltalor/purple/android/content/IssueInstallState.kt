/*
 * Runs from not installed, through queued, running and failed indexing, to partial and complete
 * installs; TEMPORARILY_UNAVAILABLE is declared last.
 */
package com.raltalor.purple.android.content

/** Install state of an issue as the kiosk reports it. */
enum class IssueInstallState {
    NOT_INSTALLED,
    INDEXING_QUEUED,
    INDEXING,
    INDEXING_FAILED,
    INCOMPLETE,
    PARTIALLY_INSTALLED,
    COMPLETELY_INSTALLED,
    TEMPORARILY_UNAVAILABLE,
}
