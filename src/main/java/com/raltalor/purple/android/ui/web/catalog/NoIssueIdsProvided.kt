/*
 * Supplies the fixed message used when a request carries no issue ids.
 */
package com.raltalor.purple.android.ui.web.catalog

internal object NoIssueIdsProvided : () -> String {

    override fun invoke(): String {
        return "No issueIds provided"
    }
}
