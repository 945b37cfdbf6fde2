/*
 * Log text for a widget open action that went unhandled, using the action's string form when
 * invoked.
 */
package com.raltalor.purple.android.presenter.storytelling

import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction

internal class OpenEventNotHandledMessage(
    private val action: WidgetAction
) : () -> Any {

    override fun invoke(): Any {
        return "OpenEvent was not handled: $action"
    }
}
