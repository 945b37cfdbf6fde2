/*
 * Fixed log text for a page share that no activity can handle; the text matches the issue share
 * message.
 */
package com.raltalor.purple.android.presenter.storytelling

internal object PageShareNoActivityMessage : () -> Any {
    override fun invoke(): Any {
        return "No activity to handle the share intent"
    }
}
