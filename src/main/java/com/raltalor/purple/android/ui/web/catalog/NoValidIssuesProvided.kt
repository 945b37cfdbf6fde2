/*
 * Supplies the fixed message used when none of the given issues are valid.
 */
package com.raltalor.purple.android.ui.web.catalog

internal object NoValidIssuesProvided : () -> String {

    override fun invoke(): String {
        return "No valid issues provided"
    }
}
