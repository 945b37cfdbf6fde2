/*
 * Log text that traces each storytelling widget action, showing the action's string form inside
 * brackets.
 */
package com.raltalor.purple.android.presenter.storytelling

import com.raltalor.purple.storytellingengine.android.widget.action.WidgetAction

internal class StorytellingActionMessage(
    private val action: WidgetAction
) : () -> Any {

    override fun invoke(): Any {
        return "onStorytellingAction[action=${action}]"
    }
}
