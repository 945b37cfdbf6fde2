/*
 * Log text that puts Error before a throwable's message; a null message prints as null.
 */
package com.raltalor.purple.android.presenter.storytelling

internal class ShowErrorMessage(
    private val throwable: Throwable
) : () -> Any {

    override fun invoke(): Any {
        return "Error: ${throwable.message}"
    }
}
