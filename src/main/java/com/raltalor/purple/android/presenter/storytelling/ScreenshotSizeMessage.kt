/*
 * Log text for a screenshot that could not be created, reporting the width and height it was
 * given.
 */
package com.raltalor.purple.android.presenter.storytelling

internal class ScreenshotSizeMessage(
    private val width: Int,
    private val height: Int
) : () -> Any {

    override fun invoke(): Any {
        return "Could not create screenshot, width: $width height: $height"
    }
}
