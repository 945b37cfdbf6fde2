/*
 * Log text for an action url that no handler accepted, built only when invoked.
 */
package com.raltalor.purple.android.presenter.storytelling

internal class ActionUrlNotHandledMessage(
    private val actionUrl: String
) : () -> Any {

    override fun invoke(): Any {
        return "Action url was not handled: $actionUrl"
    }
}
