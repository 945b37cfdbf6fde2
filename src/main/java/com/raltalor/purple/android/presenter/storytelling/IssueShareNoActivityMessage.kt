/*
 * Fixed log text for an issue share that no activity can handle.
 */
package com.raltalor.purple.android.presenter.storytelling

internal object IssueShareNoActivityMessage : () -> Any {
    override fun invoke(): Any {
        return "No activity to handle the share intent"
    }
}
