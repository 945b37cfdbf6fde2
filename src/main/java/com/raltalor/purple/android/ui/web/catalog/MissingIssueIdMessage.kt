/*
 * Provides, as a callable object, one fixed message for a missing issueId.
 */
package com.raltalor.purple.android.ui.web.catalog

object MissingIssueIdMessage : () -> String {
    override fun invoke() = "No issueId provided"
}
