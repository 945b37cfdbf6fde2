/*
 * Logs a bookmark menu failure at error level through the fragment's shared logger.
 */
package com.raltalor.purple.android.presenter.storytelling

internal fun logBookmarkMenuError(throwable: Throwable) {
    IssuePagerFragment.logger.error(throwable, BookmarkMenuErrorMessage(throwable))
}
