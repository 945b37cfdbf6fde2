/*
 * Log text for a page jump whose index matches no page.
 */
package com.raltalor.purple.android.presenter.storytelling

internal class PageIndexNotFoundMessage(
    private val index: Int
) : () -> Any {

    override fun invoke(): Any {
        return "Cannot jump to page: page with index $index not found"
    }
}
