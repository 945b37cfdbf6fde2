/*
 * Fixed log text for a screenshot attempt made when no view exists.
 */
package com.raltalor.purple.android.presenter.storytelling

internal object NoScreenshotViewMessage : () -> Any {
    override fun invoke(): Any {
        return "Could not create screenshot, no view available"
    }
}
