/*
 * Log text for a page jump whose target page id matches no page.
 */
package com.raltalor.purple.android.presenter.storytelling

internal class PageIdNotFoundMessage(
    private val pageId: String
) : () -> Any {

    override fun invoke(): Any {
        return "Cannot jump to page: page with id $pageId not found"
    }
}
