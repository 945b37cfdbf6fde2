/*
 * Log text for a failed bookmark menu update; a null throwable message prints as null.
 */
package com.raltalor.purple.android.presenter.storytelling

internal class BookmarkMenuErrorMessage(
    private val throwable: Throwable
) : () -> Any {

    override fun invoke(): Any {
        return "Could not update bookmark menu item: ${throwable.message}"
    }
}
